/*
 * Tracks every network that the callback reports and keeps the latest mapped state for each one.
 * After each capability change or loss it pushes one combined state to the shared subject. That
 * state is Disconnected when no network is tracked; otherwise it is Connected, with each flag true
 * if any tracked network has it.
 */
package com.veltavo.adtech.core.services

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.veltavo.adtech.common.network.NetworkConnectionState
import io.reactivex.subjects.Subject
import timber.log.Timber

/**
 * For use on Android SDK prior to 24
 */
class AggregatingNetworkCallback(
    private val networkConnection: Subject<NetworkConnectionState>,
    private val mapNetworkCapabilitiesToNetworkConnectionState: (NetworkCapabilities) -> NetworkConnectionState.Connected
) : ConnectivityManager.NetworkCallback() {
    /**
     * An entry exists from a network's first capability change until that network is lost.
     */
    private val networkStates = mutableMapOf<Network, NetworkConnectionState.Connected>()

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        networkStates[network] = mapNetworkCapabilitiesToNetworkConnectionState(networkCapabilities)
        Timber.d("Network change on network ${network}; internet capability = ${networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)}")
        emitCurrentState()
    }

    override fun onLost(network: Network) {
        networkStates.remove(network)
        Timber.d("Lost connection on network $network")
        emitCurrentState()
    }

    private fun emitCurrentState() {
        val currentState = if (networkStates.isEmpty()) {
            NetworkConnectionState.Disconnected
        } else {
            // Example: one network with (hasInternet=true, isValidated=false) and another with
            // (false, true) combine to Connected(true, true).
            NetworkConnectionState.Connected(
                hasInternet = networkStates.values.any { it.hasInternet },
                isValidated = networkStates.values.any { it.isValidated }
            )
        }
        networkConnection.onNext(currentState)
    }
}
