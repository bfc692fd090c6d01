/*
 * Declares playlist control: adding items, choosing and advancing the current item, and reading
 * its position, size and looping state.
 */
package com.veltavo.videoplayer.common.core

import com.veltavo.videoplayer.common.contentmodel.MediaItem

/**
 * Common Interface for controlling the playlist of the player
 */
interface PlaylistController {
    /**
     * Both add methods use a pos of -1 when no position is given; what that value selects is up to
     * the implementation.
     */
    fun addItem(videoItem: MediaItem, pos: Int = -1)

    fun addAllItems(videoItems: List<MediaItem>, pos: Int = -1)

    fun playItemAt(pos: Int, initiator: PlaybackInitiator = PlaybackInitiator.USER)

    fun getMediaItemAt(position: Int): MediaItem

    fun isLastItem(): Boolean

    fun setReady(ready: Boolean)

    val currentItem: MediaItem

    val playlistPosition: Int

    val playlistSize: Int

    fun isLooping(): Boolean

    fun playNext(initiator: PlaybackInitiator = PlaybackInitiator.USER, playbackType: PlaybackType2 = PlaybackType2.UNKNOWN)

    fun playItem(videoItem: MediaItem, initiator: PlaybackInitiator = PlaybackInitiator.USER)
}
