package com.veltavo.exoplayer

import android.os.Parcelable
import androidx.lifecycle.Lifecycle
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.veltavo.playerview.DiscoveryMediaPlayerView
import com.veltavo.playerview.PlayerConfig
import com.veltavo.presenter.PlayerEvent
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.PlayerCommands
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.SeekRequest
import io.reactivex.Observable

/**
 * The playback engine as the player session and view see it; [ExoPlayerController] implements it.
 */
interface ExoPlayerWrapper : PlayerCommands {
    val lifecycleForegroundObservable: EventPublisher<PlayerEvent>
    val createObservable: EventPublisher<PlayerEvent>
    val lifecycleDestroyObservable: EventPublisher<PlayerEvent>
    val lifecycleBackgroundObservable: EventPublisher<PlayerEvent>

    fun bindLifecycle(lifecycle: Lifecycle)
    fun setPlayerView(view: DiscoveryMediaPlayerView?)
    fun getPlayerView(): DiscoveryMediaPlayerView?
    fun setPlayerConfig(config: PlayerConfig)

    fun getPlayerEvents(): Observable<PlayerEvent2>
    fun getTrackSelectionEvents(): Observable<TrackSelectionArray>
    fun getControllerVisibilityEvents(): Observable<Boolean>
    fun getTrackGroupEvents(): Observable<TrackGroupArray>

    fun isHandled(play: Boolean)
    fun onRestoreInstanceState(restoredState: Parcelable?): Parcelable?
    fun onSaveInstanceState(superState: Parcelable?): Parcelable?

    /** Position in content time (ads excluded). */
    fun getContentPosition(): Long
    /** Position of the local player in stream time. */
    fun getCurrentPosition(): Long
    /** Position of the local player in stream time. */
    fun getStreamPosition(): Long
    /** Duration of the loaded stream in stream time. */
    fun getDuration(): Long
    fun getPlayerState(): PlayerEvent2
    fun setPlayWhenReady(playWhenReady: Boolean)
    fun handleSeekRequest(seekRequest: SeekRequest)
    fun setVolume(value: Float)
}
