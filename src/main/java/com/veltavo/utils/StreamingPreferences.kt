package com.veltavo.utils

/**
 * The user's choice whether video may stream over a mobile (metered) network. Streaming is allowed
 * until the host app sets it otherwise.
 */
object StreamingPreferences {
    @Volatile
    var streamOverMobileAllowed: Boolean = true

    fun canStreamOverMobile(): Boolean = streamOverMobileAllowed
}
