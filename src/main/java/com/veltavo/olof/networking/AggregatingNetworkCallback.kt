/*
 * Tracks the last reported state of every network the system reports, and after each change
 * publishes one combined state to a shared subject. A capability update replaces that network's
 * entry and a loss removes it. When no entries are left, the published state is Disconnected.
 */
package com.veltavo.olof.networking

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import io.reactivex.subjects.Subject

internal class AggregatingNetworkCallback(
        private val networkConnection: Subject<NetworkConnectionState>,
        private val mapNetworkCapabilitiesToConnectionState: (NetworkCapabilities) -> NetworkConnectionState.Connected
) : ConnectivityManager.NetworkCallback() {

    /**
     * Holds one entry per network, keyed by the system's Network object; a network is added on its
     * first capability change.
     */
    private val connectionsByNetwork = mutableMapOf<Network, NetworkConnectionState.Connected>()

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        connectionsByNetwork[network] = mapNetworkCapabilitiesToConnectionState(networkCapabilities)
        publishState()
    }

    override fun onLost(network: Network) {
        connectionsByNetwork.remove(network)
        publishState()
    }

    // Combines all known networks: a capability counts if any network has it.
    private fun publishState() {
        networkConnection.onNext(
                if (connectionsByNetwork.isNotEmpty()) {
                    NetworkConnectionState.Connected(
                            hasInternet = connectionsByNetwork.values.any { it.hasInternet },
                            isValidated = connectionsByNetwork.values.any { it.isValidated }
                    )
                } else {
                    // Reached once the last known network has been lost.
                    NetworkConnectionState.Disconnected
                }
        )
    }
}
