package com.veltavo.sonicclient.model

/**
 * Audio formats the device can decode, as the playback request reports them.
 */
enum class SSoundCapabilityType {
    STEREO,
    DOLBY_DIGITAL,
    DOLBY_DIGITAL_PLUS,
    DOLBY_ATMOS
}
