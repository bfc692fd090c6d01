package com.veltavo.utils.connectivity

import android.net.ConnectivityManager
import androidx.lifecycle.Lifecycle

/**
 * Defines the contract for providing state about the current internet connectivity.
 *
 */
internal interface ConnectivityProvider {

    /**
     * Simple connectivity check - whether the device has connection to internet or not.
     *
     */
    val isConnected : Boolean

    /**
     * Connectivity check - returns true if the device has VALIDATED connection to internet.
     *
     */
    val hasValidatedNetwork: Boolean

    /**
     * Connectivity check - returns true if the device has METERED connection to internet.
     *
     */
    val isMetered: Boolean

    /**
     * Register network callback with Android's [ConnectivityManager].
     */
    fun registerNetworkCallback(lifecycle: Lifecycle, networkCallback: ConnectivityManager.NetworkCallback)
}
