package com.veltavo.videoplayer

import com.google.android.exoplayer2.Format
import com.veltavo.videoplayer.common.core.PlayerEvent

/**
 * Turns the format the renderer switched to into a [PlayerEvent.VideoRendererFormat]; unknown
 * values stay as ExoPlayer reports them (Format.NO_VALUE), a missing codec or MIME type is empty.
 */
internal class FormatEventMapper(private val format: Format) {
    fun map(): PlayerEvent = PlayerEvent.VideoRendererFormat(
        frameRate = format.frameRate,
        bitRate = format.bitrate,
        resFormat = format.sampleMimeType ?: format.containerMimeType ?: "",
        width = format.width,
        height = format.height,
        codec = format.codecs ?: ""
    )
}
