package com.veltavo.videoplayer

import com.veltavo.videoplayer.common.contentmodel.MediaItem

/**
 * Playback commands that callers issue to the player.
 */
interface PlayerCommands {
    /**
     * Loads a content to the player.
     *
     * @param mediaItem item to be loaded into the player.
     * @param shouldPlay whether the loaded content should automatically start playing.
     */
    fun load(mediaItem: MediaItem, shouldPlay: Boolean)

    /**
     * Pauses the playback of current content.
     */
    fun pause()

    /**
     * Stops the content that is currently being played.
     */
    fun stop(reset: Boolean = true)

    fun release()
}
