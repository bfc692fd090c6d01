/*
 * Declares what a play-next presenter does and the View2 callbacks it drives. The presenter is
 * attached to a player that provides event streams, playlist control and capabilities. It then
 * reacts to playback events and clicks by telling View2 to show, update or dismiss the next-item
 * card.
 */
package com.veltavo.playnext

import android.view.View
import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlaylistController

interface PlayNextContract {
    fun <V> attach(player: V) where V : PlayerEventStreams, V : PlaylistController, V : PlayerCapability

    fun onPlaybackEnded()

    fun onFocusChanged(view: View?, hasFocus: Boolean)

    fun clearSubscriptions()

    fun bindOverlayReset()

    fun onCloseClicked()

    fun onPlayNextClicked()

    interface View2 {
        fun dismiss()

        fun updateProgress(startProgress: Int, duration: Long)

        fun hideBuffering()

        fun showEndOfPlaylist()

        fun setNextExtraInfo(extraInfo: String)

        fun setNextSubtitle(title: String)

        fun setNextThumbnail(url: String)

        fun setNextTitle(title: String)

        fun show()

        fun showBuffering()
    }
}
