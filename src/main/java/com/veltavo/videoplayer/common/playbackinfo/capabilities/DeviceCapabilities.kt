package com.veltavo.videoplayer.common.playbackinfo.capabilities

/**
 * What the device can play: DRM, display, and hardware video and audio codecs.
 */
data class DeviceCapabilities(
    val drm: DrmCapabilities,
    val display: DisplayInfo,
    val videoCodec: List<VideoCodec>,
    val audioCodec: List<AudioCodec>
)

interface DeviceCapabilitiesProvider {
    val capabilities: DeviceCapabilities
}

data class DisplayInfo(
    val height: Int,
    val width: Int,
    val screenHeight: Int,
    val screenWidth: Int,
    val supportedHdrFormats: List<HdrType>
)

data class DrmCapabilities(
    val crypto: CryptoCapabilities,
    val hdcp: HdcpCapabilities
)

data class CryptoCapabilities(val securityLevel: DrmSecurity)

data class DrmSecurity(val level: SecurityLevel, val version: String)

/**
 * The HDCP level as the DRM reports it, e.g. "HDCP-2.2"; empty when it could not be read.
 */
data class HdcpCapabilities(val level: String)

/**
 * Widevine security levels, by the names MediaDrm's "securityLevel" property gives.
 */
enum class SecurityLevel {
    L1,
    L2,
    L3,
    UNKNOWN
}

enum class HdrType {
    SDR,
    HDR10,
    DOLBY_VISION
}

enum class VideoCodec {
    H264,
    H265,
    VP9
}

enum class AudioCodec {
    STEREO,
    DOLBY_DIGITAL,
    DOLBY_DIGITAL_PLUS
}
