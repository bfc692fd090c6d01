/*
 * Answers from fresh state on each access, through the deprecated active network info and the
 * manager's metered flag. The callback listens through a default network request, not just the
 * default network, and is unregistered when the lifecycle is destroyed.
 */
package com.veltavo.utils.connectivity

import android.net.ConnectivityManager
import android.net.NetworkRequest
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Connectivity from the active network info (below API 24), where validation cannot be read:
 * a connected network counts as validated.
 */
@Suppress("DEPRECATION")
internal class LegacyConnectivityProvider(
    private val wrapper: ConnectivityManagerWrapper
) : ConnectivityProvider {

    override val isConnected: Boolean
        get() = wrapper.connectivityManager.activeNetworkInfo?.isConnected == true

    /**
     * A connected network that cannot reach the internet still counts as validated here.
     */
    override val hasValidatedNetwork: Boolean
        get() = isConnected

    override val isMetered: Boolean
        get() = wrapper.connectivityManager.isActiveNetworkMetered

    override fun registerNetworkCallback(lifecycle: Lifecycle, networkCallback: ConnectivityManager.NetworkCallback) {
        // The callback can hear from several matching networks at once.
        wrapper.connectivityManager.registerNetworkCallback(NetworkRequest.Builder().build(), networkCallback)
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                wrapper.connectivityManager.unregisterNetworkCallback(networkCallback)
            }
        })
    }
}
