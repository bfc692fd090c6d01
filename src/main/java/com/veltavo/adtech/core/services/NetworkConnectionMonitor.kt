/*
 * Publishes connectivity as a replaying stream. On construction it picks a callback by SDK level
 * and registers it with the connectivity service. Both callbacks map platform capabilities through
 * the same function before emitting into the shared BehaviorSubject. From API 24 only the default
 * network is followed; below that, every network matching an empty request is aggregated.
 */
package com.veltavo.adtech.core.services

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import com.veltavo.adtech.common.network.NetworkConnectionObservable
import com.veltavo.adtech.common.network.NetworkConnectionState
import io.reactivex.subjects.BehaviorSubject

class NetworkConnectionMonitor(context: Context) : NetworkConnectionObservable {

    /**
     * New subscribers receive the latest state, and the subject stays empty until the first
     * callback fires.
     */
    override val connectionSubject = BehaviorSubject.create<NetworkConnectionState>()

    init {
        val sdk = Build.VERSION.SDK_INT

        val callback = when {
            sdk >= 24 -> {
                DefaultNetworkCallback(
                    connectionSubject,
                    ::mapNetworkCapabilitiesToDomain
                )
            }

            else -> {
                AggregatingNetworkCallback(
                    connectionSubject,
                    ::mapNetworkCapabilitiesToDomain
                )
            }
        }

        val manager: ConnectivityManager? =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        // If the connectivity service is unavailable, no callback is registered and the subject
        // never emits.
        when {
            callback is DefaultNetworkCallback && manager != null -> {
                manager.registerDefaultNetworkCallback(callback)
            }

            callback is AggregatingNetworkCallback && manager != null -> {
                manager.registerNetworkCallback(
                    NetworkRequest.Builder().build(),
                    callback
                )
            }
        }
    }

    private fun mapNetworkCapabilitiesToDomain(networkCapabilities: NetworkCapabilities): NetworkConnectionState.Connected =
        NetworkConnectionState.Connected(
            hasInternet = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
            isValidated = when {
                // The validated capability exists only from API 23, so older devices count every
                // reported network as validated.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> networkCapabilities.hasCapability(
                    NetworkCapabilities.NET_CAPABILITY_VALIDATED
                )

                else -> true
            }
        )

}
