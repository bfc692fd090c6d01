// Part of the sonic stand-in (stubs/standin/sonic): the DASH stream it generates for a video whose data names audio languages.
package standin.sonic

import java.nio.ByteBuffer

/**
 * A generated DASH stream of [seconds]: an audio adaptation set per language of [audio] (mono AAC-framed audio at
 * 8 kHz in fragmented MP4, silent: each frame holds zeros), a WebVTT caption track per language of [captions], and an
 * event stream whose one event starts a second in.
 */
internal class DashStream(private val seconds: Int, private val audio: List<String>, private val captions: List<String>) {

    private val frames = (seconds * RATE + FRAME - 1) / FRAME
    private val segments = (frames + SEGMENT_FRAMES - 1) / SEGMENT_FRAMES

    /** The file at [path] in the stream's folder with its content type, or null when it has none. */
    fun file(path: List<String>): Pair<ByteArray, String>? {
        val name = path.last()
        val audioLanguage = path.first().removePrefix("audio-").takeIf { path.size == 2 && path.first().startsWith("audio-") && it in audio }
        return when {
            path == listOf("manifest.mpd") -> manifest().toByteArray() to "application/dash+xml"
            audioLanguage != null && name == "init.mp4" -> init() to "audio/mp4"
            audioLanguage != null && name.removeSuffix(".m4s").toIntOrNull() in 1..segments ->
                segment(name.removeSuffix(".m4s").toInt()) to "audio/mp4"
            path.size == 1 && name.startsWith("captions-") && name.removePrefix("captions-").removeSuffix(".vtt") in captions ->
                "WEBVTT\n\n00:00:00.000 --> 00:00:%02d.000\nThe sea speaks.\n".format(minOf(seconds, 59)).toByteArray() to "text/vtt"
            else -> null
        }
    }

    private fun manifest() = buildString {
        append("""<?xml version="1.0" encoding="UTF-8"?><MPD xmlns="urn:mpeg:dash:schema:mpd:2011" type="static" """)
        append("""profiles="urn:mpeg:dash:profile:isoff-live:2011" minBufferTime="PT2S" mediaPresentationDuration="PT${seconds}S"><Period id="0" start="PT0S">""")
        append("""<EventStream schemeIdUri="urn:standin:ad-break" timescale="1000"><Event id="1" presentationTime="1000" duration="1000">ad-break-1</Event></EventStream>""")
        audio.forEach { language ->
            append("""<AdaptationSet contentType="audio" mimeType="audio/mp4" codecs="mp4a.40.2" lang="$language" audioSamplingRate="$RATE">""")
            append("""<AudioChannelConfiguration schemeIdUri="urn:mpeg:dash:23003:3:audio_channel_configuration:2011" value="1"/>""")
            append("""<SegmentTemplate timescale="$RATE" duration="${FRAME * SEGMENT_FRAMES}" startNumber="1" initialization="audio-$language/init.mp4" media="audio-$language/${'$'}Number${'$'}.m4s"/>""")
            append("""<Representation id="audio-$language" bandwidth="32000"/></AdaptationSet>""")
        }
        captions.forEach { language ->
            append("""<AdaptationSet contentType="text" mimeType="text/vtt" lang="$language"><Representation id="captions-$language" bandwidth="256">""")
            append("""<BaseURL>captions-$language.vtt</BaseURL></Representation></AdaptationSet>""")
        }
        append("</Period></MPD>")
    }

    /** The initialization segment: the movie with its one audio track (an mp4a entry with its AAC-LC config). */
    private fun init(): ByteArray {
        val matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000)
        // AudioSpecificConfig: AAC-LC (2), 8 kHz (index 11), one channel.
        val decoderInfo = byteArrayOf(5, 2, 0x15, 0x88.toByte())
        val decoderConfig = byteArrayOf(4, (13 + decoderInfo.size).toByte(), 0x40, 0x15) + ByteArray(11) + decoderInfo
        val esDescriptor = byteArrayOf(3, (3 + decoderConfig.size + 3).toByte(), 0, 1, 0) + decoderConfig + byteArrayOf(6, 1, 2)
        val mp4a = box("mp4a", ByteArray(6), shorts(1), ByteArray(8), shorts(1, 16, 0, 0), ints(RATE shl 16), full("esds", 0, 0, esDescriptor))
        val stbl = box("stbl", full("stsd", 0, 0, ints(1), mp4a), full("stts", 0, 0, ints(0)), full("stsc", 0, 0, ints(0)),
            full("stsz", 0, 0, ints(0, 0)), full("stco", 0, 0, ints(0)))
        val minf = box("minf", full("smhd", 0, 0, ints(0)), box("dinf", full("dref", 0, 0, ints(1), full("url ", 0, 1))), stbl)
        val mdia = box("mdia", full("mdhd", 0, 0, ints(0, 0, RATE, 0), shorts(0x55C4, 0)),
            full("hdlr", 0, 0, ints(0), "soun".toByteArray(), ByteArray(13)), minf)
        val trak = box("trak", full("tkhd", 0, 7, ints(0, 0, 1, 0, 0, 0, 0), shorts(0, 0, 0x100, 0), matrix, ints(0, 0)), mdia)
        val mvhd = full("mvhd", 0, 0, ints(0, 0, RATE, 0, 0x10000), shorts(0x100, 0), ByteArray(8), matrix, ByteArray(24), ints(2))
        return box("ftyp", "iso6".toByteArray(), ints(0), "iso6dash".toByteArray()) +
            box("moov", mvhd, trak, box("mvex", full("trex", 0, 0, ints(1, 1, 0, 0, 0))))
    }

    /** Media segment [number] (from 1): its frames, each [FRAME] samples of 16-bit silence, in one fragment. */
    private fun segment(number: Int): ByteArray {
        val first = (number - 1) * SEGMENT_FRAMES
        val count = minOf(frames, first + SEGMENT_FRAMES) - first
        fun moof(dataOffset: Int) = box("moof", full("mfhd", 0, 0, ints(number)), box("traf",
            // Default-base-is-moof, with a default duration and size for every frame.
            full("tfhd", 0, 0x020018, ints(1, FRAME, FRAME * 2)),
            full("tfdt", 1, 0, ByteBuffer.allocate(8).putLong(first.toLong() * FRAME).array()),
            full("trun", 0, 1, ints(count, dataOffset))))
        val moof = moof(moof(0).size + 8)
        return moof + box("mdat", ByteArray(count * FRAME * 2))
    }

    private fun box(type: String, vararg parts: ByteArray): ByteArray {
        val size = 8 + parts.sumOf { it.size }
        return ByteBuffer.allocate(size).putInt(size).put(type.toByteArray()).apply { parts.forEach { put(it) } }.array()
    }

    private fun full(type: String, version: Int, flags: Int, vararg parts: ByteArray) = box(type, ints((version shl 24) or flags), *parts)

    private fun ints(vararg values: Int) = ByteBuffer.allocate(4 * values.size).apply { values.forEach { putInt(it) } }.array()

    private fun shorts(vararg values: Int) = ByteBuffer.allocate(2 * values.size).apply { values.forEach { putShort(it.toShort()) } }.array()

    private companion object {
        const val RATE = 8000
        /** Samples in an AAC frame. */
        const val FRAME = 1024
        const val SEGMENT_FRAMES = 125
    }
}
