/*
 * Works out how the device is connected to the network and maps that onto ConnectionType.
 * resolveConnectionType picks a lookup by SDK level: from API 23 it reads the active network's
 * transport capabilities, and below that it reads the deprecated NetworkInfo type. Both lookups
 * report None when there is no active network.
 */
package com.veltavo.tve.data.token

import android.annotation.SuppressLint
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_BLUETOOTH
import android.net.ConnectivityManager.TYPE_ETHERNET
import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_WIFI
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi
import com.veltavo.tve.data.model.ConnectionType

/**
 * The SDK level comes from buildVersion, which defaults to the running device's level, so a caller
 * can pass another level to steer resolveConnectionType.
 */
class ConnectionTypeProvider(
    private val connectivityManager: ConnectivityManager,
    private val buildVersion: () -> Int = DefaultBuildVersion,
) {
    @SuppressLint("MissingPermission")
    fun getLegacyConnectionType(): ConnectionType {
        // A null type means there is no active network, and any type outside the four listed
        // becomes Unknown.
        return when (@Suppress("DEPRECATION") connectivityManager.activeNetworkInfo?.type) {
            TYPE_WIFI -> ConnectionType.Wifi
            TYPE_MOBILE -> ConnectionType.Cellular
            TYPE_ETHERNET -> ConnectionType.Ethernet
            TYPE_BLUETOOTH -> ConnectionType.Bluetooth
            null -> ConnectionType.None
            else -> ConnectionType.Unknown
        }
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.M)
    fun getModernConnectionType(): ConnectionType {
        // Null capabilities, as when activeNetwork is null, give None, and so does a network that
        // has none of the four transports listed.
        return connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            ?.let { capabilities ->
                // The first transport in this order that the network has decides the type
                listOf(
                    NetworkCapabilities.TRANSPORT_WIFI,
                    NetworkCapabilities.TRANSPORT_CELLULAR,
                    NetworkCapabilities.TRANSPORT_ETHERNET,
                    NetworkCapabilities.TRANSPORT_BLUETOOTH,
                ).firstOrNull {
                    capabilities.hasTransport(it)
                }?.toConnectionType()
            }
            ?: ConnectionType.None
    }

    /**
     * For example, a buildVersion returning 23 (M) takes the capabilities path, while 21 takes the
     * legacy path.
     */
    fun resolveConnectionType() =
        if (buildVersion() >= Build.VERSION_CODES.M) {
            getModernConnectionType()
        } else {
            getLegacyConnectionType()
        }

    private fun Int.toConnectionType() = when (this) {
        NetworkCapabilities.TRANSPORT_CELLULAR -> ConnectionType.Cellular
        NetworkCapabilities.TRANSPORT_WIFI -> ConnectionType.Wifi
        NetworkCapabilities.TRANSPORT_BLUETOOTH -> ConnectionType.Bluetooth
        NetworkCapabilities.TRANSPORT_ETHERNET -> ConnectionType.Ethernet
        else -> ConnectionType.Unknown
    }
}
