/*
 * Forwards the state of the system default network to a shared subject. Each capability change
 * publishes the mapped Connected state, and a loss publishes Disconnected.
 */
package com.veltavo.olof.networking

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import io.reactivex.subjects.Subject

internal class SingleNetworkCallback(
    private val networkConnection: Subject<NetworkConnectionState>,
    private val mapNetworkCapabilitiesToConnectionState: (NetworkCapabilities) -> NetworkConnectionState.Connected,
) : ConnectivityManager.NetworkCallback() {

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        networkConnection.onNext(mapNetworkCapabilitiesToConnectionState(networkCapabilities))
    }

    /**
     * The lost network is not checked; every loss reports Disconnected.
     */
    override fun onLost(network: Network) {
        networkConnection.onNext(NetworkConnectionState.Disconnected)
    }
}
