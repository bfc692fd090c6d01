package com.veltavo.presenter

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.util.Util
import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.player.cast.events.CastEvent
import com.veltavo.playerview.PlayerViewStyle
import com.veltavo.playerview.PlayerViewStyleCache
import com.veltavo.utils.ResourcesWrapper
import com.veltavo.utils.hdmi.mode.HdmiMode
import com.veltavo.utils.hdmi.mode.HdmiModeSwitcher
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.R
import com.veltavo.videoplayer.common.ads.event.AdEvent
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.ContentKind
import com.veltavo.videoplayer.common.core.FullScreenMode
import com.veltavo.videoplayer.common.core.PlaybackOrigin
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.SeekRequest
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * The presenter of one player session: the controls and overlays observe the local player (through
 * [PlayerEventsObservable] while no cast session is up) and the cast receiver through it, and
 * their commands reach the ExoPlayer controller. Positions are in content time; a seek is mapped
 * back to stream time by [CastPositionMapper]. Entering fullscreen asks the display for its UHD
 * mode.
 */
class PlayerPresenter2 internal constructor(
    private val exoPlayerController: ExoPlayerController,
    private val playerEvents: PlayerEventsObservable,
    private val castPositionMapper: CastPositionMapper,
    private val resources: ResourcesWrapper,
    private val hdmiModeSwitcher: HdmiModeSwitcher
) : PlayerPresenter {

    override val adEvents: PublishSubject<AdEvent> = PublishSubject.create()

    private val fullscreenModeSubject = BehaviorSubject.createDefault<FullScreenMode>(FullScreenMode.Minimized)
    private val fullscreenButtonClickSubject = PublishSubject.create<FullScreenMode>()
    private val languageChangeSubject = PublishSubject.create<Event.EVENT>()

    override val fullscreenModeObservable: Observable<FullScreenMode> = fullscreenModeSubject.hide()
    override val fullscreenButtonClickObservable: Observable<FullScreenMode> = fullscreenButtonClickSubject.hide()

    /** The style the player view was inflated with. */
    override val playerView: PlayerViewStyle get() = PlayerViewStyleCache.cached

    private val states: Observable<PlayerEvent2> get() = exoPlayerController.getPlayerEvents()
    private val castEvents: Observable<CastEvent> get() = exoPlayerController.castInteractor.castEvents
    private val metadata: Observable<MediaItem.Metadata> get() = playerEvents.observeMetadata()

    /** The controls' clock: positions are read on the main thread once a second. */
    private val ticks: Observable<Long>
        get() = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())

    private fun Observable<*>.toEvent(): Observable<Event.EVENT> = map { Event.EVENT }

    /** The item's end (Idle): the controls disable the time bar and the overlays block seeking from then on. */
    override fun observeVideoEnd() = observeContentEnd()
    override fun observePlaybackStart() = playerEvents.observeStartEvents()
    override fun observePause() = playerEvents.observePauseEvents()
    override fun observeResume() = playerEvents.observeResumeEvents()
    override fun observeStall() = playerEvents.observeErrorEvents()
    override fun observeAdSkip() = playerEvents.observeSkipEvents()
    override fun observeAdPlay() = playerEvents.observeAdEvents()

    /** End of the stream, as PlaybackStateMapper publishes it (Idle). */
    override fun observeContentEnd() = states.filter { it is PlayerEvent2.Idle }.toEvent()

    /**
     * The item's end too: the controls show, and the play-next countdown ends, once per item (the
     * resolve's Buffering comes as each item starts, which marked the item's play-next as handled
     * before its about-to-end mark).
     */
    override fun observeSeekComplete() = observeContentEnd()

    /** Playback starts again after the stream ended. */
    override fun observeReplay(): Observable<Event.EVENT> =
        states.buffer(2, 1).filter { it.size == 2 && it[0] is PlayerEvent2.Idle && it[1] is PlayerEvent2.Loading }.toEvent()

    override fun observeLoading(): Observable<Boolean> = states.map { it is PlayerEvent2.Loading }.distinctUntilChanged()

    override fun observeBufferingEnd(): Observable<Event.EVENT> =
        states.map { it is PlayerEvent2.Buffering }.distinctUntilChanged().skipWhile { !it }.filter { !it }.toEvent()

    /**
     * Nothing the controls show belongs to a seek: their time labels run on from its target, and the one view they
     * would show alone ("Previous") has no action.
     */
    override fun observeSeekStart(): Observable<Event.EVENT> = Observable.empty()
    override fun observeVolumeChange() = exoPlayerController.getVolumeEvents().toEvent()
    override fun observeQualityChange() = exoPlayerController.getPlayerStateChanges().toEvent()
    override fun observeFullscreenToggle() = fullscreenButtonClickObservable.toEvent()
    override fun observeLanguageChange(): Observable<Event.EVENT> = languageChangeSubject.hide()

    override fun observeCastConnect() = castEvents.filter { it is CastEvent.CastSessionStarted }.toEvent()
    override fun observeCastStart() = castEvents.filter { it is CastEvent.CastPlaybackSessionStart }.toEvent()
    override fun observeCastEnd() =
        castEvents.filter { it is CastEvent.CastSessionEnded || it is CastEvent.CastSessionTerminated }.toEvent()

    override fun observeTitle(): Observable<String> = metadata.map { it.title }
    override fun observeSubtitleText(): Observable<String> = metadata.map { it.subTitle }
    override fun observeMetadataChange(): Observable<String> = metadata.map { listOf(it.title, it.subTitle).filter(String::isNotEmpty).joinToString(" - ") }
    override fun observeLiveStart() = metadata.filter { it.videoStreamType is ContentKind.Live }.toEvent()
    override fun observeSkipIntro() = metadata.filter { it.skipIntro != null }.toEvent()
    override fun observeNextEpisode() = metadata.filter { it.isPlaylistItemChange() }.toEvent()

    /** Nothing in the player publishes caption text. */
    override fun observeCaptions(): Observable<String> = Observable.empty()

    /** Read once a second and at each player state, so that an item's start hands the time bar its duration. */
    override fun observeDuration(): Observable<Long> =
        ticks.mergeWith(states.observeOn(AndroidSchedulers.mainThread()).map { 0L })
            .map { playerEvents.getPlayerDuration() }.filter { it != C.TIME_UNSET && it >= 0 }.distinctUntilChanged()

    /** The buffered position. */
    override fun observePosition2(): Observable<Long> = ticks.map { exoPlayerController.getBufferedPositionMs() }
    override fun observeTimeline(): Observable<Long> = ticks.map { playerEvents.getPlayerPosition() }

    /** The time labels: elapsed, duration (the live label for live content) and remaining. */
    override fun observeErrorMessage(): Observable<String> = ticks.map { formatTime(playerEvents.getPlayerPosition()) }
    override fun observeStatus2(): Observable<String> = ticks.map {
        if (exoPlayerController.isLiveContent()) resources.getString(R.string.player_live_label)
        else formatTime(playerEvents.getPlayerDuration())
    }.distinctUntilChanged()
    override fun observeError(): Observable<String> = ticks.map {
        "-" + formatTime(playerEvents.getPlayerDuration() - playerEvents.getPlayerPosition())
    }

    private fun formatTime(ms: Long): String =
        Util.getStringForTime(StringBuilder(), java.util.Formatter(), if (ms == C.TIME_UNSET) 0 else ms.coerceAtLeast(0))

    override fun release3() = exoPlayerController.release()

    override fun stopPlayback() = exoPlayerController.setPlayWhenReady(false)

    override fun restartPlayback() = exoPlayerController.setPlayWhenReady(true)

    override fun clearState() {
        exoPlayerController.stop(true)
        exoPlayerController.exoPlayerInstanceState.resetState()
    }

    override fun showControls() {
        exoPlayerController.getPlayerView()?.showController()
    }

    override fun hideControls() {
        exoPlayerController.getPlayerView()?.hideController()
    }

    /** Prepares the player and lets it play: a scrub's seek goes on playing from its target. */
    override fun prepare() {
        exoPlayerController.prepareExoPlayerForPlay()
        exoPlayerController.setPlayWhenReady(true)
    }

    override fun resume() = exoPlayerController.setPlayWhenReady(true)

    override fun updateMetadata(newMetadata: MediaItem.Metadata) = exoPlayerController.updateMetadata(newMetadata)

    override fun setFullscreenMode(fullscreenMode: FullScreenMode, orientation: Int) {
        fullscreenModeSubject.onNext(fullscreenMode)
        if (fullscreenMode is FullScreenMode.Fullscreen) {
            exoPlayerController.getPlayerView()?.context?.findActivity()?.window?.let { window ->
                hdmiModeSwitcher.setMode(HdmiMode.UhdMode, window) { DiscoLog.logDebug("HDMI mode: $it") }
            }
        }
    }

    /** Full screen, or out of it as back leaves it (Off, which gives the page its orientation back). */
    override fun toggleFullscreen(orientation: Int) {
        val mode = if (fullscreenModeSubject.value is FullScreenMode.Fullscreen) FullScreenMode.Off else FullScreenMode.Fullscreen
        fullscreenButtonClickSubject.onNext(mode)
        setFullscreenMode(mode, orientation)
    }

    /** Seeks the local player to a position of the time bar (stream time), handed on in content time as every seek request is. */
    override fun seekTo(position: Long) = exoPlayerController.handleSeekRequest(
        SeekRequest(exoPlayerController.getContentPosition(), castPositionMapper.toContentTime(position), PlaybackOrigin.PLAYER)
    )

    /** Sets the position a cast session resumes from. */
    override fun setPosition(position: Long) = exoPlayerController.setCastSeekPosition(position)

    override fun isPlaying(): Boolean = exoPlayerController.isPlaying()

    override fun selectLanguage(position: String) = languageChangeSubject.onNext(Event.EVENT)

    override fun setRate(speedFactor: Int) = setPlaybackSpeed(speedFactor)

    override fun setPlaybackSpeed(speedFactor: Int) {
        exoPlayerController.exoPlayer?.setPlaybackSpeed(speedFactor.toFloat())
    }

    override fun onDestroy() {
        adEvents.onComplete()
        fullscreenButtonClickSubject.onComplete()
        languageChangeSubject.onComplete()
    }

    override fun hideAdOverlay() {
        exoPlayerController.getPlayerView()?.overlayFrameLayout?.visibility = View.GONE
    }

    private tailrec fun Context.findActivity(): Activity? = when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }
}
