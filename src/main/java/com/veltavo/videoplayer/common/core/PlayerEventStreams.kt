package com.veltavo.videoplayer.common.core

import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.overlay.OverlayVisibility
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.Observable

/**
 * Common Interface for streams from the player controls about player events
 */
interface PlayerEventStreams : OverlayVisibility {
    /**
     * Emits the item the user chose from the up-next prompt.
     */
    val upNextClickedObservable: Observable<MediaItem>

    val adEventObservable: Observable<AdEvent>

    val fullscreenModeObservable: Observable<FullScreenMode>

    /**
     * Carries PlayerEvent2 values rather than the PlayerEvent types in this package.
     */
    val playerStateObservable: Observable<PlayerEvent2>

    /**
     * Emits true when the content rating overlay shows and false when it hides; a player without
     * one emits nothing.
     */
    fun contentRatingOverlayVisibility(): Observable<Boolean> = Observable.never()
}
