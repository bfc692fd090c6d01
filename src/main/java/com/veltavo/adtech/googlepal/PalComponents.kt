package com.veltavo.adtech.googlepal

import com.veltavo.adtech.googlepal.adapter.NonceManager
import com.veltavo.adtech.googlepal.module.GooglePalModule.GooglePalModuleFactory

/**
 * What PAL hands the ad-tech bootstrap: the nonce manager for stream requests and the module
 * factory that sends playback signals.
 */
interface PalComponents {
    val googlePalModuleFactory: GooglePalModuleFactory
    val nonceManager: NonceManager
}
