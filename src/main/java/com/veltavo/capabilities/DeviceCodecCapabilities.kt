package com.veltavo.capabilities

import android.content.Context
import android.media.MediaCodecList
import android.media.MediaDrm
import android.media.MediaFormat
import android.os.Build
import android.view.Display
import android.view.WindowManager
import com.veltavo.videoplayer.common.playbackinfo.capabilities.AudioCodec
import com.veltavo.videoplayer.common.playbackinfo.capabilities.CryptoCapabilities
import com.veltavo.videoplayer.common.playbackinfo.capabilities.DrmCapabilities
import com.veltavo.videoplayer.common.playbackinfo.capabilities.DrmSecurity
import com.veltavo.videoplayer.common.playbackinfo.capabilities.HdcpCapabilities
import com.veltavo.videoplayer.common.playbackinfo.capabilities.HdrType
import com.veltavo.videoplayer.common.playbackinfo.capabilities.SecurityLevel
import com.veltavo.videoplayer.common.playbackinfo.capabilities.VideoCodec
import timber.log.Timber
import java.util.Locale
import java.util.UUID

/**
 * Detects some info about the device's codec support.
 *
 */
internal class DeviceCodecCapabilities(
    private val context: Context
) {

    /**
     * The window manager of the [context], resolved once on first use.
     */
    internal val windowManager: WindowManager? by lazy {
        // Null when the service is missing or of another type, and HDR lookup then reports only
        // SDR.
        context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
    }

    internal val codecList: MediaCodecList by lazy {
        MediaCodecList(MediaCodecList.ALL_CODECS)
    }
    
    // Let `videoFormats` be a map of our list of video codecs to their respective MediaFormat
    private val videoFormats: Map<VideoCodec, MediaFormat> by lazy {
        // Built lazily so formats are created only when codecs are first queried.
        mapOf(
            VideoCodec.H264 to createVideoFormat("video/avc"),
            VideoCodec.H265 to createVideoFormat("video/hevc"),
            VideoCodec.VP9 to createVideoFormat("video/x-vnd.on2.vp9"),
        )
    }
    // Let `audioFormats` be a map of our list of audio codecs to their respective MediaFormat
    private val audioFormats: Map<AudioCodec, MediaFormat> by lazy {
        mapOf(
            AudioCodec.DOLBY_DIGITAL_PLUS to createAudioFormat("audio/eac3"),
            AudioCodec.DOLBY_DIGITAL to createAudioFormat("audio/ac3"),
        )
    }

    /**
     * Any failure reading the property gives an empty string, which parseSecurityLevel maps to
     * UNKNOWN.
     */
    internal fun MediaDrm.getDrmProperty(key: String) : String {
        return try {
            this.getPropertyString(key)
        } catch (e : Exception) {
            // Fall back to an empty value when the property can't be read.
            Timber.d("Get MediaDrm $key property error with Exception: $e ")
            ""
        }
    }

    /**
     * Returns the supported security level enumeration based on what is found.
     */
    internal fun parseSecurityLevel(level: String): SecurityLevel {
        // Values that are empty or not an exact, case-sensitive enum name become UNKNOWN instead
        // of letting valueOf throw.
        return (level.takeIf { it.isNotEmpty() && isValidSecurityLevel(level) }
            ?.let { SecurityLevel.valueOf(it) })
            ?: SecurityLevel.UNKNOWN
    }

    /**
     * Verifies whether a security level is defined in [SecurityLevel] or not.
     */
    private fun isValidSecurityLevel(name: String): Boolean {
        return SecurityLevel.values().any { it.name.equals(name) }
    }

    /**
     * Determines if the provided codec name associated with an [android.media.MediaCodecInfo] is
     * a software codec or hardware codec.
     */
    infix fun isSoftwareCodec(codec: String): Boolean {
        val codecName: String = codec.lowercase(Locale.US)
        // The order matters: "arc." names count as hardware before the catch-all, and names with
        // neither an "omx." nor a "c2." prefix count as software. For example
        // "OMX.google.h264.decoder" is lowercased and counted as software, while
        // "OMX.qcom.video.decoder.avc" is counted as hardware.
        return when {
            codecName.startsWith("arc.") -> false
            (codecName.startsWith("omx.google.") ||
                    codecName.startsWith("omx.ffmpeg.") ||
                    codecName.startsWith("omx.sec.") && codecName.contains(".sw.") ||
                    codecName == "omx.qcom.video.decoder.hevcswvdec" ||
                    codecName.startsWith("c2.android.") ||
                    codecName.startsWith("c2.google.") ||
                    !codecName.startsWith("omx.") && !codecName.startsWith("c2.")) -> true
            else -> false
        }
    }

    /**
     * Whether the device runs an SDK below 24.
     */
    private val isLegacyAndroid: Boolean
        get() = Build.VERSION.SDK_INT < 24

    /**
     * Determines the list of [HdrType]s supported by the display of the [context].
     * [HdrType.SDR] is always included.
     *
     * @return A list of [HdrType]s supported by the current [context]
     */
    private fun getHdrTypes(): List<HdrType> {
        val supportedHdrTypes = windowManager
            ?.defaultDisplay
            ?.hdrCapabilities
            ?.supportedHdrTypes
        return mutableListOf(HdrType.SDR).apply {
            // Each type is added only if the display reports it, with Dolby Vision before HDR10
            // after SDR.
            if (supportedHdrTypes != null && Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION in supportedHdrTypes) add(HdrType.DOLBY_VISION)
            if (supportedHdrTypes != null && Display.HdrCapabilities.HDR_TYPE_HDR10 in supportedHdrTypes) add(HdrType.HDR10)
        }
    }


    /**
     * Returns a list of supported [HdrType]s. Below SDK 24 only [HdrType.SDR] is returned;
     * otherwise the display is queried.
     */
    fun getHdrCapabilities(): List<HdrType> {
        return when {
            // Display HDR capabilities are read only from SDK 24 on.
            isLegacyAndroid -> listOf(HdrType.SDR)
            else -> getHdrTypes()
        }
    }

    /**
     * Returns the video codecs for which the device has a hardware decoder.
     */
    fun getVideoCodecs(): List<VideoCodec> = mutableListOf<VideoCodec>().apply {
        // A codec counts only if the preferred decoder for the probe format is hardware;
        // software-only support leaves it out.
        videoFormats.forEach { (codec, format) ->
            codecList.findDecoderForFormat(format)
                ?.takeIf { !isSoftwareCodec(it) }
                ?.let { add(codec) }
        }
    }

    /**
     * Returns the audio codecs the device can decode.
     */
    fun getAudioCapabilities(): List<AudioCodec> = mutableListOf(AudioCodec.STEREO).apply {
        // All versions support stereo
        // DPLUS and DOLBY_DIGITAL are supported if the codec list has a decoder for it
        audioFormats.forEach { (codec, format) ->
            codecList.findDecoderForFormat(format)?.let { add(codec) }
        }
    }

    /**
     * Reads the Widevine security level, version and HDCP level.
     */
    fun getDrmCapabilities() : DrmCapabilities {
        // All three properties are read from one session, and each empty result stands for a
        // failed read.
        val mediaDrm = MediaDrm(WIDEVINE_UUID)
        val securityLevelRaw = mediaDrm.getDrmProperty(DRM_PROP_SECURITY_LEVEL)
        val version = mediaDrm.getDrmProperty(DRM_PROP_VERSION)
        val hdcpLevel = mediaDrm.getDrmProperty(DRM_PROP_HDCP_LEVEL)
        if (Build.VERSION.SDK_INT >= 28) {
            mediaDrm.close()
        } else {
            @Suppress("DEPRECATION")
            mediaDrm.release()
        }

        return DrmCapabilities(
            crypto = CryptoCapabilities(
                securityLevel = DrmSecurity(
                    level = parseSecurityLevel(securityLevelRaw),
                    version = version
                )
            ),
            hdcp = HdcpCapabilities(hdcpLevel)
        )
    }

    private companion object {
        val WIDEVINE_UUID: UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
        const val DRM_PROP_SECURITY_LEVEL = "securityLevel"
        const val DRM_PROP_VERSION = "version"
        const val DRM_PROP_HDCP_LEVEL = "hdcpLevel"

        /**
         * Creates a [MediaFormat] for the given audio MIME type, at 44100 Hz with two channels.
         */
        private fun createAudioFormat(mime: String) : MediaFormat {
            // Probe format of 44100 Hz stereo, used only to ask whether a decoder exists.
            return MediaFormat.createAudioFormat(mime, 44100, 2)
        }

        /**
         * Creates a 360x360 [MediaFormat] for the given video MIME type.
         */
        private fun createVideoFormat(mime: String) : MediaFormat {
            // A small 360x360 probe, so the check concerns MIME support more than resolution.
            return MediaFormat.createVideoFormat(mime, 360, 360)
        }
    }
}
