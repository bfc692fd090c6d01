package com.veltavo.remoteconfig

/**
 * The remote kill switches of the player's device-specific fixes; true means the fix is on for
 * this device.
 */
internal data class FeatureFlags(
    val cpe3049Fix: Boolean,
    val codecReinitRetryFix: Boolean,
    val decoderInitRetryFix: Boolean,
    val videoDecoderRetryFix: Boolean,
    val genericCodecFix: Boolean
) {
    /** Retry on the generic codec error ("Error 0xffffffff"). */
    fun isCodecErrorRetryEnabled(): Boolean = genericCodecFix

    /** Retry on any other codec error by re-preparing the codec. */
    fun isCodecReinitRetryEnabled(): Boolean = codecReinitRetryFix

    /** Retry when a decoder fails to initialise. */
    fun isDecoderInitRetryEnabled(): Boolean = decoderInitRetryFix

    /** Retry on a video decoder error. */
    fun isVideoDecoderRetryEnabled(): Boolean = videoDecoderRetryFix
}
