/*
 * Answers each query from fresh state: the internet and validation flags come from the active
 * network's capabilities, and metering from the manager. The callback registration follows the
 * default network and is undone when the given lifecycle is destroyed.
 */
package com.veltavo.utils.connectivity

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Connectivity from the capabilities of the active network (API 24 and above).
 */
internal class DefaultConnectivityProvider(
    private val wrapper: ConnectivityManagerWrapper
) : ConnectivityProvider {

    /**
     * Null when no network is active, so both checks below then give false.
     */
    private val capabilities: NetworkCapabilities?
        get() = wrapper.connectivityManager.run { getNetworkCapabilities(activeNetwork) }

    override val isConnected: Boolean
        get() = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /**
     * Validated means the system has checked that the network really reaches the internet, which
     * is stricter than isConnected.
     */
    override val hasValidatedNetwork: Boolean
        get() = capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) == true

    override val isMetered: Boolean
        get() = wrapper.connectivityManager.isActiveNetworkMetered

    /**
     * The callback stays registered until the lifecycle is destroyed.
     */
    override fun registerNetworkCallback(lifecycle: Lifecycle, networkCallback: ConnectivityManager.NetworkCallback) {
        wrapper.connectivityManager.registerDefaultNetworkCallback(networkCallback)
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                wrapper.connectivityManager.unregisterNetworkCallback(networkCallback)
            }
        })
    }
}
