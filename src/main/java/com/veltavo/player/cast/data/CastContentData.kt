/*
 * Describes media to load on a cast receiver: its URL, stream type, optional display metadata and
 * duration, with MP4 video as the default content type.
 */
package com.veltavo.player.cast.data

data class CastContentData(
    val contentId: String = "",
    val contentUrl: String,
    val streamType: StreamType,
    val metadata: Metadata? = null,
    val durationMs: Long = 0,
    val contentType: String = "video/mp4",
    val collectionId: String? = null
) {

    data class Metadata(
        val title: String = "",
        val subtitle: String = "",
        val image: Image? = null,
        val startPositionMs: Long? = null
    ) {

        data class Image(
            val src: String,
            val width: Int,
            val height: Int
        )
    }

    /**
     * Being sealed, a when expression over stream types must cover both Live and Buffered.
     */
    sealed class StreamType {
        @Suppress("unused") object Live : StreamType()
        object Buffered : StreamType()
    }

    companion object
}
