package com.veltavo.sonicclient.model

/**
 * HDR formats the device's display can show, as the playback request reports them.
 */
enum class SHdrCapabilityType {
    SDR,
    HDR10,
    DOLBY_VISION
}
