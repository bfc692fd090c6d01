package com.veltavo.utils.connectivity

import com.veltavo.utils.StreamingPreferences

/**
 * Playback is blocked while the device is on a mobile (metered) network and the user has not
 * allowed streaming over it.
 */
class StreamOverMobileUseCase internal constructor(private val connectivityProvider: ConnectivityProvider) {
    fun isMobileStreamingBlocked(): Boolean =
        connectivityProvider.isMetered && !StreamingPreferences.canStreamOverMobile()
}
