/*
 * Maps the active network's transport to the connection type reported in the events' client
 * attributes. It returns UNKNOWN when KnownNetworks reports no internet or the capabilities cannot
 * be read.
 */
package com.veltavo.tve.data.model.events

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.veltavo.android.events.payloads.ClientAttributes

/**
 * The kind of connection the events are sent over.
 */
class NetworkTracker(
    private val connectivityManager: ConnectivityManager,
    private val knownNetworks: KnownNetworks,
) {

    fun getConnectionType(): ClientAttributes.ConnectionType {
        if (!knownNetworks.isConnected()) return ClientAttributes.ConnectionType.UNKNOWN
        // The network can change between this read and the one inside isConnected, so a null
        // result here still falls back to UNKNOWN.
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?: return ClientAttributes.ConnectionType.UNKNOWN
        // The first matching transport wins, in the order Wi-Fi, Ethernet, cellular, so a network
        // with both Wi-Fi and cellular reports WIFI; any other transport gives UNKNOWN.
        return when {
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ClientAttributes.ConnectionType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ClientAttributes.ConnectionType.ETHERNET
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ClientAttributes.ConnectionType.CELLULAR
            else -> ClientAttributes.ConnectionType.UNKNOWN
        }
    }
}
