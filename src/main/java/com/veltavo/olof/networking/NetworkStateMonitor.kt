/*
 * Publishes the device's connection state to a BehaviorSubject, so each new subscriber first gets
 * the latest state. It does this by registering one network callback with the system connectivity
 * service when it is constructed. Both callback kinds turn capabilities into Connected through the
 * same mapping function.
 */
package com.veltavo.olof.networking

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

internal class NetworkStateMonitor(
    context: Context,
) : ConnectionStateSource {

    override val connectionStates = io.reactivex.subjects.BehaviorSubject.create<NetworkConnectionState>()

    init {
        // If the service is absent or not a ConnectivityManager, no callback is registered and the
        // subject never emits.
        val apiLevel = Build.VERSION.SDK_INT
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager)?.run {
            // The default network callback needs API 24; older devices aggregate all networks instead.
            if (apiLevel >= 24) {
                registerDefaultNetworkCallback(SingleNetworkCallback(connectionStates) { mapNetworkCapabilitiesToDomain(it) })
            } else {
                registerNetworkCallback(
                    NetworkRequest.Builder().build(),
                    AggregatingNetworkCallback(connectionStates) { mapNetworkCapabilitiesToDomain(it) }
                )
            }
        }
    }

    private fun mapNetworkCapabilitiesToDomain(networkCapabilities: NetworkCapabilities) = NetworkConnectionState.Connected(
            hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
            isValidated = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The validated capability can't be queried before API 23, so on older devices
                // every network counts as validated.
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            } else {
                true
            }
        )
}
