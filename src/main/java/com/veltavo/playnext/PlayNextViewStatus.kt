/*
 * Remembers, for one item keyed by media id, whether play-next has been handled. A stored id that
 * differs from the current item's id counts as not handled.
 */
package com.veltavo.playnext

import com.veltavo.playlist.PlaylistManager
import com.veltavo.videoplayer.common.core.PlaylistController

class PlayNextViewStatus {
    private var handledItem: Pair<String?, Boolean> = Pair(null, false)

    fun resetIfItemChanged(playlist: PlaylistController) {
        // On an item change, auto-play is restored to the playlist's looping setting, undoing a
        // close click. The playlist must be a PlaylistManager, or the cast throws.
        if (handledItem.first != playlist.currentItem?.mediaId) {
            (playlist as PlaylistManager).setAutoPlay(playlist.isLooping())
            handledItem = Pair(null, false)
        }
    }

    fun isHandled(playlist: PlaylistController): Boolean {
        return handledItem.first == playlist.currentItem?.mediaId && handledItem.second
    }

    fun markHandled(playlist: PlaylistController) {
        handledItem = Pair(playlist.currentItem?.mediaId, true)
    }

    fun markUnhandled(playlist: PlaylistController) {
        handledItem = Pair(playlist.currentItem?.mediaId, false)
    }
}
