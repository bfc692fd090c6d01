package com.veltavo.luna.utils

import android.media.MediaCodecList
import android.media.MediaFormat
import com.veltavo.sonicclient.model.SHwDecodingCapabilityType
import com.veltavo.sonicclient.model.SSoundCapabilityType

/**
 * The decoders of the device, used to look up which formats it can play.
 */
internal object MediaCodecListProvider : () -> MediaCodecList {
    override fun invoke(): MediaCodecList = MediaCodecList(MediaCodecList.ALL_CODECS)
}

/**
 * The video formats checked for a hardware decoder, one per reported codec.
 */
internal object HwDecodingFormatsProvider : () -> Map<SHwDecodingCapabilityType, MediaFormat> {
    override fun invoke(): Map<SHwDecodingCapabilityType, MediaFormat> = mapOf(
        SHwDecodingCapabilityType.H264 to DeviceCapabilities.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC),
        SHwDecodingCapabilityType.H265 to DeviceCapabilities.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC),
        SHwDecodingCapabilityType.VP9 to DeviceCapabilities.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_VP9),
        SHwDecodingCapabilityType.AV1 to DeviceCapabilities.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AV1)
    )
}

/**
 * The audio formats checked for a decoder, one per reported format beyond stereo.
 */
internal object SoundFormatsProvider : () -> Map<SSoundCapabilityType, MediaFormat> {
    override fun invoke(): Map<SSoundCapabilityType, MediaFormat> = mapOf(
        SSoundCapabilityType.DOLBY_DIGITAL to DeviceCapabilities.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AC3),
        SSoundCapabilityType.DOLBY_DIGITAL_PLUS to DeviceCapabilities.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_EAC3),
        SSoundCapabilityType.DOLBY_ATMOS to DeviceCapabilities.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_EAC3_JOC)
    )
}
