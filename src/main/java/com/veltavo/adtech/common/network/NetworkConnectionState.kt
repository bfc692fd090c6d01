package com.veltavo.adtech.common.network

/**
 * Connectivity state. Connected records whether internet is present and validated.
 */
sealed class NetworkConnectionState {
    object Disconnected : NetworkConnectionState()
    data class Connected(val hasInternet: Boolean, val isValidated: Boolean) : NetworkConnectionState()
}
