/*
 * Reports which HDR, hardware video decoding and sound formats the device can handle, as lists of
 * the sonic client model types. System services and format tables are created lazily on first read
 * and then reused, but each capability getter rebuilds its list on every access. Decoder support
 * is checked through the media codec list, and a video format counts only when the decoder found
 * for it is not a software one.
 */
package com.veltavo.luna.utils

import android.content.Context
import android.media.MediaCodecList
import android.media.MediaFormat
import android.os.Build
import android.view.Display
import android.view.WindowManager
import com.veltavo.sonicclient.model.SHdrCapabilityType
import com.veltavo.sonicclient.model.SHwDecodingCapabilityType
import com.veltavo.sonicclient.model.SSoundCapabilityType
import java.util.Locale

class DeviceCapabilities(private val context: Context) {

    private val windowManagerLazy = lazy { context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager }
    private val mediaCodecListLazy = lazy(MediaCodecListProvider)
    private val hwDecodingFormatsLazy = lazy(HwDecodingFormatsProvider)
    private val soundFormatsLazy = lazy(SoundFormatsProvider)

    val windowManager by windowManagerLazy
    val mediaCodecList by mediaCodecListLazy
    val hwDecodingFormats by hwDecodingFormatsLazy
    val soundFormats by soundFormatsLazy

    val hdrCapabilities: List<SHdrCapabilityType>
        get() {
            // A null anywhere in this chain (no window manager, display or capabilities) leaves
            // just SDR in the result.
            val hdrs = windowManager?.defaultDisplay?.hdrCapabilities?.supportedHdrTypes
            return mutableListOf<SHdrCapabilityType>().also { list ->
                list.add(SHdrCapabilityType.SDR)
                if (hdrs?.contains(Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION) == true) {
                    list.add(SHdrCapabilityType.DOLBY_VISION)
                }
                if (hdrs?.contains(Display.HdrCapabilities.HDR_TYPE_HDR10) == true) {
                    list.add(SHdrCapabilityType.HDR10)
                }
            }
        }

    val supportedHdrTypes: List<SHdrCapabilityType>
        get() {
            // Display HDR capabilities exist only from API 24, so older devices report SDR alone.
            return if (isBelowNougat) {
                listOf(SHdrCapabilityType.SDR)
            } else {
                hdrCapabilities
            }
        }

    val hwDecodingCapabilities: List<SHwDecodingCapabilityType>
        get() {
            return mutableListOf<SHwDecodingCapabilityType>().also { list ->
                hwDecodingFormats.forEach { (type, format) ->
                    val codecName = mediaCodecList.findDecoderForFormat(format)

                    // A format counts only when a decoder exists and isSoftwareCodec rejects it: a
                    // name such as c2.hw.avc.decoder passes, while omx.google.h264.decoder does
                    // not.
                    if (codecName != null && !isSoftwareCodec(codecName)) {
                        list.add(type)
                    }
                }
            }
        }

    val soundCapabilities: List<SSoundCapabilityType>
        get() {
            // Stereo is always listed first. Unlike video, any decoder, software ones included, is
            // enough to add a sound type.
            return mutableListOf<SSoundCapabilityType>().also { list ->
                list.add(SSoundCapabilityType.STEREO)

                soundFormats.forEach { (type, format) ->
                    val codecName = mediaCodecList.findDecoderForFormat(format)

                    if (codecName != null) {
                        list.add(type)
                    }
                }
            }
        }

    val isBelowNougat: Boolean
        get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.N

    /**
     * @return true if supplied [name] corresponds to a non hardware accelerated (software) codec
     */
    private fun isSoftwareCodec(name: String): Boolean {
        val canonicalName = name.lowercase(Locale.US)
        // The checks run on the lowercased name, so the codec name's case does not matter. Any
        // name outside the OMX and C2 prefixes, such as mydecoder, counts as software unless it
        // starts with arc.
        return !canonicalName.startsWith("arc.") && // ARC decoders are never treated as software
            (
                canonicalName.startsWith("omx.google.") || // OMX software decoder
                    canonicalName.startsWith("omx.ffmpeg.") || // OMX software decoder
                    (canonicalName.startsWith("omx.sec.") && canonicalName.contains(".sw.")) || // Samsung OMX software decoder
                    canonicalName == "omx.qcom.video.decoder.hevcswvdec" || // QC OMX SW HEVC decoder
                    canonicalName.startsWith("c2.android.") || // Android software Codecs 2.0
                    canonicalName.startsWith("c2.google.") || // Software Codecs 2.0
                    (!canonicalName.startsWith("omx.") && !canonicalName.startsWith("c2.")) // Codecs that are neither OMX nor C2 are treated as software.
                )
    }

    /**
     * Builds probe formats with fixed dimensions or fixed sample settings, so within this factory
     * only the mime type differs between formats.
     */
    companion object MediaFormatFactory {
        internal fun createVideoFormat(mime: String): MediaFormat =
            MediaFormat.createVideoFormat(mime, 360, 360)

        internal fun createAudioFormat(mime: String): MediaFormat =
            MediaFormat.createAudioFormat(mime, 44100, 2)
    }
}
