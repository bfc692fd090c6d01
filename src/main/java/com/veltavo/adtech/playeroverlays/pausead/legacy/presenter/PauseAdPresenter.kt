/*
 * Contract for the legacy pause-ad presenter: it listens to a player's streams, takes ad data
 * untyped and hands bitmaps to a PauseAdView.
 */
package com.veltavo.adtech.playeroverlays.pausead.legacy.presenter

import android.graphics.Bitmap
import com.veltavo.videoplayer.common.ads.AdLoadEventSource
import com.veltavo.videoplayer.common.core.PlayerEventStreams

interface PauseAdPresenter {
    fun <V> attachPlayer(player: V) where V : PlayerEventStreams, V : AdLoadEventSource
    fun setView(view: PauseAdView)
    fun setData(data: Any?)
    fun release()

    interface PauseAdView {
        fun setBitmap(bitmap: Bitmap)
    }
}
