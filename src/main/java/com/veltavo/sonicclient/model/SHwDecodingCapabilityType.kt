package com.veltavo.sonicclient.model

/**
 * Video codecs the device decodes in hardware, as the playback request reports them.
 */
enum class SHwDecodingCapabilityType {
    H264,
    H265,
    VP9,
    AV1
}
