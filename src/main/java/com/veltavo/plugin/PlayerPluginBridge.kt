/*
 * Adapts a DiscoveryVideoPlayer and an ExoPlayerController to the plugin-facing PlayerApi,
 * PlayerCapability and PlayerEventStreams interfaces. Most members pass the player's own
 * observables or getters straight through. The position streams are built by polling:
 * Observable.interval ticks, the result is moved to the main-thread Scheduler that Koin resolves,
 * and each tick samples the player's position and duration getters into a MediaPosition. The class
 * holds no mutable state of its own, and every subscription to a polling stream starts its own
 * timer.
 */
package com.veltavo.plugin

import android.content.Context
import com.veltavo.di.AppModules
import com.veltavo.di.KoinComponent
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.tracks.MediaTrack2
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.MediaPosition
import com.veltavo.videoplayer.common.core.FullScreenMode
import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlayerStateChange
import com.veltavo.videoplayer.common.core.TrackChange
import com.veltavo.videoplayer.common.plugin.PlayerApi
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import discovery.koin.core.Koin
import discovery.koin.core.component.get
import io.reactivex.Observable
import io.reactivex.Scheduler
import java.util.concurrent.TimeUnit

/**
 * koinInstance defaults to KoinHolder.getOrStart(context), and each
 * get<Scheduler>(AppModules.mainThreadQualifier) call below resolves against whichever instance is
 * passed here.
 */
internal class PlayerPluginBridge(
    private val context: Context,
    private val player: DiscoveryVideoPlayer,
    private val exoPlayerWrapper: ExoPlayerController,
    override val koinInstance: Koin = KoinHolder.getOrStart(context)
) : KoinComponent, PlayerApi, PlayerCapability, PlayerEventStreams {

    override val fullscreenModeObservable: Observable<FullScreenMode> get() = player.fullscreenModeObservable
    /**
     * Returns the same fullscreen-mode stream as the property above, read from the player on every
     * call.
     */
    override fun observeStateChanges(): Observable<FullScreenMode> = fullscreenModeObservable

    override fun observeProgress(): Observable<PlayerStateChange> = getPlayerEventObservable()
    /**
     * Forwards the player's captionEnabledResults stream through getPlayingStateObservable.
     */
    override fun observeBuffering2(): Observable<TrackChange<Boolean>> = getPlayingStateObservable()

    // Position ticks are observed on the injected scheduler and skipped while the player reports true
    override fun observePlayHead(initialDelayMillis: Long, updateIntervalMillis: Long): Observable<MediaPosition> =
        Observable.interval(initialDelayMillis, updateIntervalMillis, TimeUnit.MILLISECONDS)
            .observeOn(get<Scheduler>(AppModules.mainThreadQualifier))
            .filter { !player.isPlayingAd() }
            .map { MediaPosition(getPlayerPositionMillis(), getSeekableDuration(true), getDurationMillis()) }
    /**
     * Emits the player's playback-rate values through getPlaybackRateObservable.
     */
    override fun observeVolume(): Observable<Float> = getPlaybackRateObservable()

    override val adEventObservable: Observable<AdEvent> get() = player.adEventObservable
    override val playerStateObservable: Observable<PlayerEvent2> get() = player.playerStateObservable
    override val upNextClickedObservable: Observable<MediaItem> get() = player.upNextClickedObservable

    override fun getPlaybackTime(inContentTime: Boolean): Long = player.getContentPosition(inContentTime)
    override fun observeVisible(): Observable<Boolean> = player.observeVisible()
    override fun contentRatingOverlayVisibility(): Observable<Boolean> = player.contentRatingOverlayVisibility()
    /**
     * Unlike observePlayHead, this stream has no ad filter, so it samples on every tick through
     * getLiveStreamPlayHeadPosition.
     */
    override fun getLiveStreamPlayerPositionObservable(initialDelayMillis: Long, updateIntervalMillis: Long, inContentTime: Boolean): Observable<MediaPosition> {
        return Observable.interval(initialDelayMillis, updateIntervalMillis, TimeUnit.MILLISECONDS).observeOn(
                get<Scheduler>(AppModules.mainThreadQualifier)
            ).map { getLiveStreamPlayHeadPosition(inContentTime) }
    }
    
    override fun observeBuffering(): Observable<Boolean> = player.observeBuffering()
    /**
     * getStartTimeMillis and getSeekableDuration both call player.getContentDuration with the same
     * flag, so the first two fields are equal.
     */
    override fun getLiveStreamPlayHeadPosition(inContentTime: Boolean): MediaPosition = MediaPosition(getStartTimeMillis(inContentTime), getSeekableDuration(inContentTime), getDurationMillis()) 
    /**
     * The third field comes from the ExoPlayer wrapper's absolute content position and may be
     * null.
     */
    override fun getPlayHeadPosition(inContentTime: Boolean): MediaPosition = MediaPosition(getPlaybackTime(inContentTime), getSeekableDuration(inContentTime), getDurationMillis())

    override fun observeAudioTracks(): Observable<TrackChange<MediaTrack2.AudioTrack>> = getAudioTracksObservable()
    override fun observeTextTracks(): Observable<TrackChange<MediaTrack2.CaptionTrack>> = getSubtitleTracksObservable()
    
    fun getPlayerEventObservable(): Observable<PlayerStateChange> = player.playerEventsObservable
    fun getPlaybackRateObservable(): Observable<Float> = player.playbackRateObservable
    fun getAudioTracksObservable(): Observable<TrackChange<MediaTrack2.AudioTrack>> = player.audioTrackResults
    fun getSubtitleTracksObservable(): Observable<TrackChange<MediaTrack2.CaptionTrack>> = player.captionTrackResults
    fun getPlayingStateObservable(): Observable<TrackChange<Boolean>> = player.captionEnabledResults
    /**
     * RxJava's interval ticks on the computation scheduler and the mapping runs on the main
     * thread. For example, 0 and 1000 give one sample at once and then one each second until the
     * subscriber disposes.
     */
    override fun getPlayerPositionObservable(initialDelayMillis: Long, updateIntervalMillis: Long, inContentTime: Boolean): Observable<MediaPosition> = 
        Observable.interval(initialDelayMillis, updateIntervalMillis, TimeUnit.MILLISECONDS)
            .observeOn(get<Scheduler>(AppModules.mainThreadQualifier))
            .map { getPlayHeadPosition(inContentTime) }
    /**
     * Nullable, because it passes through the wrapper's getAbsoluteContentPositionMs result
     * unchanged.
     */
    fun getDurationMillis(): Long? = exoPlayerWrapper.getAbsoluteContentPositionMs()

    /**
     * The player's content duration.
     */
    fun getSeekableDuration(inContentTime: Boolean): Long = player.getContentDuration(inContentTime)
    fun getStartTimeMillis(inContentTime: Boolean): Long = player.getContentDuration(inContentTime)
    /**
     * Calls the player's getPlaybackTime without a content-time flag, unlike
     * getPlaybackTime(inContentTime), which goes through getContentPosition.
     */
    fun getPlayerPositionMillis(): Long = player.getPlaybackTime()
}
