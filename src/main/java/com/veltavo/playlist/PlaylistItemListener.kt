/*
 * Callback that is told which playlist item was selected.
 */
package com.veltavo.playlist

import com.veltavo.videoplayer.common.contentmodel.MediaItem

interface PlaylistItemListener {
    fun onMediaItemSelected(mediaItem: MediaItem)
}
