/*
 * Forwards the default network's state straight to the shared subject. Each capability change is
 * mapped and emitted, and a loss emits Disconnected. No per-network state is kept, so each
 * emission replaces the previous one for subscribers.
 */
package com.veltavo.adtech.core.services

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi
import com.veltavo.adtech.common.network.NetworkConnectionState
import io.reactivex.subjects.Subject
import timber.log.Timber

/**
 * Network callback suitable for use on Android SDK version >= 24
 */
@RequiresApi(Build.VERSION_CODES.N)
class DefaultNetworkCallback(
    private val networkConnection: Subject<NetworkConnectionState>,
    private val mapNetworkCapabilitiesToNetworkConnectionState: (NetworkCapabilities) -> NetworkConnectionState.Connected
) : ConnectivityManager.NetworkCallback() {

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        Timber.d("Network change on default network ${network}; internet capability = ${networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)}")
        networkConnection.onNext(mapNetworkCapabilitiesToNetworkConnectionState(networkCapabilities))
    }

    /**
     * A later capability change on a new default network replaces this Disconnected with a
     * Connected state.
     */
    override fun onLost(network: Network) {
        Timber.d("Lost connection on default network $network")
        networkConnection.onNext(NetworkConnectionState.Disconnected)
    }
}
