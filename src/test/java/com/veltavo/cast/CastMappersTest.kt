/*
 * Checks mediaItemMapper, which turns a MediaItem and a playback position into CastContentData. A
 * VOD item at 95_000 ms is compared field by field, and a live item at position 0 is checked for
 * its stream type and start position.
 */
package com.veltavo.cast

import com.veltavo.player.cast.data.CastContentData
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.StartPosition
import com.veltavo.videoplayer.common.core.ContentKind
import org.junit.Assert.assertEquals
import org.junit.Test

class CastMappersTest {
    /**
     * Every field except the content kind is fixed, so the two results differ only in kind and
     * position.
     */
    private fun item(kind: ContentKind) = MediaItem(
        contentUrl = "http://127.0.0.1/show.mpd",
        mediaId = "show-1",
        metadata = MediaItem.Metadata(
            title = "Title",
            subTitle = "Episode 2",
            videoStreamType = kind,
            startPosition = StartPosition.Position(30_000L),
            thumbnailUrl = "http://127.0.0.1/show.jpg",
            extraInformation = mutableMapOf("PLAYLIST_COLLECTION_ID" to "collection-3")
        )
    )

    @Test
    fun theReceiverGetsTheItemFromThePlaybackPositionOrElseItsStartPosition() {
        // A nonzero position of 95_000 takes the place of the item's 30_000 ms start position.
        val resumed = mediaItemMapper(item(ContentKind.Vod), 95_000L)
        // With position 0, the mapper falls back to StartPosition.Position(30_000).
        val fresh = mediaItemMapper(item(ContentKind.Live), 0L)

        // Vod maps to Buffered, the image gets a fixed size of 1280 by 720, and collectionId is
        // read from the PLAYLIST_COLLECTION_ID entry of extraInformation.
        assertEquals(
            CastContentData(
                contentId = "show-1",
                contentUrl = "http://127.0.0.1/show.mpd",
                streamType = CastContentData.StreamType.Buffered,
                metadata = CastContentData.Metadata(
                    title = "Title",
                    subtitle = "Episode 2",
                    image = CastContentData.Metadata.Image("http://127.0.0.1/show.jpg", 1280, 720),
                    startPositionMs = 95_000L
                ),
                collectionId = "collection-3"
            ),
            resumed
        )
        assertEquals(CastContentData.StreamType.Live, fresh.streamType)
        assertEquals(30_000L, fresh.metadata?.startPositionMs)
    }
}
