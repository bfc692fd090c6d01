package com.veltavo.videoplayer

import com.google.android.exoplayer2.Player
import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.audio.AudioTrackController
import com.veltavo.captions.CaptionTrackSelector
import com.veltavo.cast.CastControls
import com.veltavo.debugoverlay.tracking.DebugInformationTrackerProvider
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.exoplayer.PlayerEventListener
import com.veltavo.exoplayer.SkipSectionManager
import com.veltavo.exoplayer.VideoAboutToEndManager
import com.veltavo.overlay.OverlayEvent
import com.veltavo.partners.PartnerLogoContract
import com.veltavo.playlist.MediaItemLoader
import com.veltavo.playlist.PlaylistManager
import com.veltavo.playnext.PlayNextEvent
import com.veltavo.presenter.Event
import com.veltavo.presenter.PlayerPresenter
import com.veltavo.skipsection.SkipSection
import com.veltavo.tracks.MediaTrack2
import com.veltavo.tracks.selection.SelectionPresenter
import com.veltavo.videoplayer.common.ads.AdBreak
import com.veltavo.videoplayer.common.ads.AdCuePoint
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.ContentKind
import com.veltavo.videoplayer.common.core.FullScreenMode
import com.veltavo.videoplayer.common.core.OverlayState
import com.veltavo.videoplayer.common.core.PlaybackInitiator
import com.veltavo.videoplayer.common.core.PlaybackType2
import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.ads.AdLoadEventSource
import com.veltavo.videoplayer.common.ads.event.AdLoadEvent
import com.veltavo.videoplayer.common.core.PlayerStateChange
import com.veltavo.videoplayer.common.core.PlaylistController
import com.veltavo.videoplayer.common.core.SeekRequest
import com.veltavo.videoplayer.common.core.TrackChange
import com.veltavo.videoplayer.common.events.PlayerControlsEvent
import com.veltavo.videoplayer.common.events.VideoCompletedEvent
import com.veltavo.videoplayer.common.mediasession.MediaSessionEvent
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import com.veltavo.videoplayer.common.providers.ProviderResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * The player facade over the engine pieces of one player session: the ExoPlayer controller and its
 * event listener, the playlist, the presenter the controls observe, track selection, cast, the
 * partner logo, the about-to-end and skip-section trackers. The view, its controls and overlays,
 * the plugin bridge and the ad controllers all reach the player through it.
 */
class DiscoveryVideoPlayer internal constructor(
    private val playerEventListener: PlayerEventListener,
    private val mediaItemLoader: MediaItemLoader,
    private val exoPlayerController: ExoPlayerController,
    private val selectionPresenter: SelectionPresenter,
    private val partnerLogoContract: PartnerLogoContract,
    private val castControls: CastControls,
    private val videoAboutToEndManager: VideoAboutToEndManager,
    private val skipSectionManager: SkipSectionManager,
    private val castPositionMapper: CastPositionMapper,
    private val playerPresenter: PlayerPresenter,
    private val debugInformationTrackerProvider: DebugInformationTrackerProvider,
    private val _audioTrackManager: AudioTrackController,
    private val _captionsTrackManager: CaptionTrackSelector
) : PlayerPresenter by playerPresenter,
    SelectionPresenter by selectionPresenter,
    PartnerLogoContract by partnerLogoContract,
    CastControls by castControls,
    PlaylistController,
    PlayerCapability,
    PlayerEventStreams,
    AdLoadEventSource {

    private val playlistManager = PlaylistManager(exoPlayerController)

    /** Local play, pause and speed go through the session, which asks the overlays what they allow. */
    private val playerSession = PlayerSession(exoPlayerController, castPositionMapper)

    /** The playlist: the view fills it and hands it the content resolver. */
    fun getPlaylistProvider(): PlaylistManager = playlistManager

    // ---- overlays and controls signalling ----

    /** What the user did on the controls; the dispatcher publishes, analytics and overlays listen. */
    val overlayEventSubject: PublishSubject<PlayerControlsEvent> = PublishSubject.create()
    val overlayEvents: Observable<PlayerControlsEvent> = overlayEventSubject.hide()

    /** Shows or hides one of the extra overlays. */
    val overlayStateSubject = EventPublisher<OverlayEvent.OverlayStateEvent>()
    val updateOverlayStateAtIndex: Observable<OverlayEvent.OverlayStateEvent> = overlayStateSubject.observe()

    /** New data for one of the extra overlays. */
    val overlayDataSubject = EventPublisher<OverlayEvent.OverlayDataChangeEvent>()
    val updateOverlayDataAtIndex: Observable<OverlayEvent.OverlayDataChangeEvent> = overlayDataSubject.observe()

    /** Overlays that hold the next item back (content rating) turn autoplay off and on. */
    val autoPlaySubject = EventPublisher<Boolean>()

    /** The content rating overlay turns autoplay on when it shows and off when it hides. */
    override fun contentRatingOverlayVisibility(): Observable<Boolean> = autoPlaySubject.observe()

    /** Raised while an overlay (the pause ad) keeps the controls away. */
    val booleanSubject = EventPublisher<Boolean>()
    override val isPauseAdOverlayVisible: Observable<Boolean> get() = booleanSubject.observe()

    val showControlsEvent: Observable<Unit> get() = observeVisible().filter { it }.map { }
    val hideControlsEvent: Observable<Unit> get() = observeVisible().filter { !it }.map { }

    val playNextEventPublisher = EventPublisher<PlayNextEvent>()
    val playNextEvents: Observable<PlayNextEvent> = playNextEventPublisher.observe()

    /** The item the user picked on the up-next prompt. */
    val upNextClickedSubject: PublishSubject<MediaItem> = PublishSubject.create()
    override val upNextClickedObservable: Observable<MediaItem> = upNextClickedSubject.hide()

    private val pipStateSubject = BehaviorSubject.createDefault(OverlayState.UNSPECIFIED)
    val pipStateChangedObservable: Observable<OverlayState> = pipStateSubject.hide()
    val trackSelectionStream: Observable<OverlayState> = pipStateChangedObservable

    /** Picture-in-picture changes reported by the host activity. */
    val pipHandler = object : PipHandler {
        override fun onPipStateChanged(state: OverlayState) = pipStateSubject.onNext(state)
    }

    interface PipHandler {
        fun onPipStateChanged(state: OverlayState)
    }

    // ---- speed steps of fast forward / rewind and the volume ----

    private val fastForwardSpeedSubject = BehaviorSubject.createDefault(1)
    private val rewindSpeedSubject = BehaviorSubject.createDefault(1)

    /** The current fast-forward speed step. */
    var playbackSpeed: Int
        @JvmName("getFastForwardSpeed") get() = fastForwardSpeedSubject.value ?: 1
        @JvmName("setFastForwardSpeed") set(value) = fastForwardSpeedSubject.onNext(value)

    /** The current rewind speed step. */
    var rate: Int
        @JvmName("getRewindSpeed") get() = rewindSpeedSubject.value ?: 1
        @JvmName("setRewindSpeed") set(value) = rewindSpeedSubject.onNext(value)

    val selectedAudioIndex: Observable<Int> = fastForwardSpeedSubject.hide()
    val videoPositionObservable: Observable<Int> = rewindSpeedSubject.hide()

    val playbackSpeedObservable: Observable<Float> get() = exoPlayerController.getVolumeEvents()
    val playbackRateObservable: Observable<Float> get() = playbackSpeedObservable

    /** Sets the player volume. */
    fun setPlaybackSpeed(value: Float) = playerSession.setPlaybackSpeed(value)

    // ---- player state ----

    override val playerStateObservable: Observable<PlayerEvent2> get() = playerEventListener.playerStates
    val playerEventObservable: Observable<PlayerEvent> get() = playerEventListener.analyticsEvents
    val playerEventsObservable: Observable<PlayerStateChange> get() = exoPlayerController.getPlayerStateChanges()
    val playbackEvents: Observable<PlayerStateChange> get() = exoPlayerController.getPlayerStateChanges()
    val mediaSessionEvents: Observable<MediaSessionEvent> get() = exoPlayerController.mediaSessionEvents
    val overlayObservable: Observable<SeekRequest> get() = exoPlayerController.getSeekRequests()

    val playerStateSnapshot: PlayerEvent2 @JvmName("playerStateSnapshot") get() = exoPlayerController.getPlayerState()
    fun getPlayerStateSnapshot(): PlayerEvent2 = playerStateSnapshot

    val contentResolveStartEvent: Observable<PlayerEvent2.ContentResolveStart>
        get() = playerStateObservable.ofType(PlayerEvent2.ContentResolveStart::class.java)
    // States as PlaybackStateMapper publishes them: OriginChange is playing, Ended is paused and
    // Idle is the end of the stream.
    val playingEvent: Observable<Unit>
        get() = playerStateObservable.filter { it is PlayerEvent2.OriginChange }.map { }
    val playbackCompleteEvent: Observable<Unit>
        get() = playerStateObservable.filter { it is PlayerEvent2.Idle }.map { }
    val playbackCompletedEvents: Observable<VideoCompletedEvent>
        get() = playbackCompleteEvent.map { VideoCompletedEvent(currentItem) }

    /**
     * An item's end plays the playlist's next item while autoplay is on (closing the play-next
     * overlay turns it off). It starts a second later: a new item tears the player down, and the
     * ended item's plugins first read its last position (the progress report's final position).
     */
    private val autoPlayNext = playbackCompleteEvent
        .delay(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
        .filter { playlistManager.isAutoPlay() && !playlistManager.isLastItem() }
        .subscribe { playlistManager.playNext(PlaybackInitiator.PLAYER, PlaybackType2.AUTO) }

    val startEventObservable: Observable<Unit>
        get() = playerStateObservable.filter { it is PlayerEvent2.Initialized }.map { }
    val playingStateObservable: Observable<Boolean>
        get() = playerStateObservable
            .filter { it is PlayerEvent2.OriginChange || it is PlayerEvent2.Paused || it is PlayerEvent2.Ended || it is PlayerEvent2.Idle }
            .map { it is PlayerEvent2.OriginChange }

    override fun observeBuffering(): Observable<Boolean> =
        playerStateObservable.map { it is PlayerEvent2.Buffering }.distinctUntilChanged()

    override fun observeVisible(): Observable<Boolean> = exoPlayerController.getControllerVisibilityEvents()

    /**
     * The video's end: its last item ended (the controls then disable the time bar, the overlays block
     * seeking); an earlier item's end leaves them to the next item, which the playlist plays.
     */
    override fun observeVideoEnd(): Observable<Event.EVENT> = playerPresenter.observeVideoEnd().filter { playlistManager.isLastItem() }

    /** Pause-ad image loads, as the pause-ad presenter reports them. */
    override val loadEvents: PublishSubject<AdLoadEvent> = PublishSubject.create()

    /** The resolved items, as the content resolver hands them to the player. */
    val mediaItems: Observable<MediaItem> get() = mediaItemLoader.mediaItems
    val contentModelEvents: Observable<MediaItem> get() = mediaItemLoader.mediaItems
    val results: Observable<ProviderResult> get() = mediaItemLoader.results

    // ---- ads ----

    /** Ad events of the session, as the ad plugins report them to the player. */
    val adEventSubject: PublishSubject<AdEvent> = PublishSubject.create()
    override val adEventObservable: Observable<AdEvent> = adEventSubject.hide()

    /** The ad cue points of the current item. */
    val adCuePointsSubject: BehaviorSubject<List<AdCuePoint>> = BehaviorSubject.createDefault(emptyList())
    val adsListObservable: Observable<List<AdCuePoint>> = adCuePointsSubject.hide()

    /** The stream's ad breaks for the controls' time bar. */
    val adsSubject = EventPublisher<List<AdBreak>>()
    fun observeAdsList(): Observable<List<AdBreak>> = adsSubject.observe()

    private var playingAd = false
    private val adRollTracking = adEventObservable.subscribe {
        when (it) {
            is AdEvent.AdRollStart -> playingAd = true
            is AdEvent.AdRollEnd -> playingAd = false
            else -> {}
        }
    }

    fun isPlayingAd(): Boolean = playingAd

    /**
     * Buffering ended outside an ad roll, or a roll ended: the controls leave the loading state (as
     * PlayNextPresenter and PlaybackControlsView read it).
     */
    fun observeLoadingEnd(): Observable<Event.EVENT> = playerPresenter.observeBufferingEnd().filter { !playingAd }
        .mergeWith(adEventObservable.filter { it is AdEvent.AdRollEnd }.map { Event.EVENT })

    /**
     * Buffering started, or an ad roll started: the controls show the loading state, their ad state
     * (no play, pause or time bar), until the roll ends.
     */
    fun observeLoadingStart(): Observable<Event.EVENT> =
        playerEventListener.playerStates.filter { it is PlayerEvent2.Buffering }.map { Event.EVENT }
            .mergeWith(adEventObservable.filter { it is AdEvent.AdRollStart }.map { Event.EVENT })

    /** The position of the first ad cue point, for the controls' ad marker. */
    val adMarkerPosObservable: Observable<String>
        get() = adsListObservable.filter { it.isNotEmpty() }.map { it.first().positionMs.toString() }

    // ---- tracks ----

    @Suppress("UNCHECKED_CAST")
    val audioTrackResults: Observable<TrackChange<MediaTrack2.AudioTrack>>
        get() = _audioTrackManager.selectedTrackObservable
            .filter { it.value is MediaTrack2.AudioTrack } as Observable<TrackChange<MediaTrack2.AudioTrack>>
    @Suppress("UNCHECKED_CAST")
    val captionTrackResults: Observable<TrackChange<MediaTrack2.CaptionTrack>>
        get() = _captionsTrackManager.selectedTrackObservable
            .filter { it.value is MediaTrack2.CaptionTrack } as Observable<TrackChange<MediaTrack2.CaptionTrack>>
    val captionEnabledResults: Observable<TrackChange<Boolean>> get() = _captionsTrackManager.isEnabled.hide()
    val audioTrackEvents: Observable<MediaTrack2.AudioTrack> get() = audioTrackResults.map { it.value }
    val captionTrackEvents: Observable<MediaTrack2.CaptionTrack> get() = captionTrackResults.map { it.value }
    val captionEnabledEvents: Observable<Boolean> get() = captionEnabledResults.map { it.value }

    // ---- about to end, skip sections ----

    val aboutToEndObservable: Observable<Boolean> get() = videoAboutToEndManager.aboutToEndObservable
    val skipSectionEvents: Observable<SkipSection.IntroSection> get() = skipSectionManager.introSections
    val skipSectionSubject: Observable<SkipSection.RecapSection> get() = skipSectionManager.recapSections

    // ---- playback commands ----

    /** Resumes playback. */
    fun resumePlayback() = exoPlayerController.setPlayWhenReady(true)

    /** Pauses playback (the player's own pause tears it down and builds it again, playing). */
    fun pausePlayback() = exoPlayerController.setPlayWhenReady(false)

    /** Stops playback and releases the player. */
    fun resetPlayer() = exoPlayerController.stop(true)

    fun jumpToLive() = exoPlayerController.seekToEnd()

    /** How far one fast-forward or rewind step moves. */
    val seekStepMs: Long get() = exoPlayerController.config.controlsConfig!!.seekStepMs

    /**
     * The controls are bound: the track selection views take the player view's style (whether it has caption
     * views) and are filled from the current tracks.
     */
    fun attachControls() {
        selectionPresenter.setAttributes(playerView)
        selectionPresenter.refreshViews()
    }


    fun isPlaybackActive(): Boolean = exoPlayerController.isPlaying()

    fun getStreamType(): ContentKind? = exoPlayerController.currentMediaItem.metadata?.videoStreamType

    /** Playhead position, in content time (ads left out) when asked. */
    fun getContentPosition(inContentTime: Boolean): Long =
        if (castControls.isConnected()) castControls.positionMs
        else if (inContentTime) exoPlayerController.getContentPosition()
        else exoPlayerController.getCurrentPosition()

    fun getContentDuration(inContentTime: Boolean): Long =
        if (inContentTime) exoPlayerController.getContentDurationMs() else exoPlayerController.getDuration()

    val playbackProgress: Long get() = getContentPosition(true)

    override fun getPlaybackTime(inContentTime: Boolean): Long = getContentPosition(inContentTime)

    /** The position the next seek goes to; the dispatcher sets it before seeking. */
    @set:JvmName("setSeekPosition") @get:JvmName("getSeekPosition")
    var position: Long = 0L

    /** A cast session plays the video (the ad controller, the SSAI ads host and the error view read it so). */
    val isConnected: Boolean @JvmName("isCasting") get() = castControls.isConnected()

    /**
     * The controls have a player to command: the cast session's or the local one. The dispatcher seeks,
     * pauses and resumes it through [seekTo], [pause] and [resume].
     */
    override fun isConnected(): Boolean = isConnected || exoPlayerController.exoPlayer != null

    /** Where the controls' seek steps start: the cast position, or the local player's in stream time (the time bar's). */
    override val positionMs: Long
        get() = if (isConnected) castControls.positionMs else exoPlayerController.getCurrentPosition()

    /** Seeks to a position of the time bar (stream time), on the cast session or the local player. */
    override fun seekTo(position: Long) {
        if (castControls.isConnected()) castControls.seekTo(position) else playerPresenter.seekTo(position)
    }

    override fun isPlaying(): Boolean =
        if (castControls.isConnected()) castControls.isPlaying() else exoPlayerController.isPlaying()

    override fun pause() {
        if (castControls.isConnected()) castControls.pause() else playerSession.pause()
    }

    override fun resume() {
        if (castControls.isConnected()) {
            castControls.resume()
        } else {
            // Stop leaves the player idle without its media: Play prepares the item again.
            if (exoPlayerController.exoPlayer?.playbackState == Player.STATE_IDLE) {
                exoPlayerController.createMediaSourceAndPrepareForPlay()
            }
            playerSession.play()
        }
    }

    /**
     * The player's end (its page's): the track views, the playlist's loads, the autoplay and the cast
     * session's subscriptions end and the ExoPlayer is released, so nothing plays or loads for it after.
     */
    override fun release() {
        selectionPresenter.release()
        playlistManager.clearDisposables()
        autoPlayNext.dispose()
        castControls.stopCasting()
        exoPlayerController.release()
    }

    override fun updateMetadata(newMetadata: MediaItem.Metadata) = exoPlayerController.updateMetadata(newMetadata)

    override fun setFullscreenMode(fullscreenMode: FullScreenMode, orientation: Int) =
        playerPresenter.setFullscreenMode(fullscreenMode, orientation)

    // ---- playlist ----

    override fun addItem(videoItem: MediaItem, pos: Int) = playlistManager.addItem(videoItem, pos)
    override fun addAllItems(videoItems: List<MediaItem>, pos: Int) = playlistManager.addAllItems(videoItems, pos)
    override fun playItemAt(pos: Int, initiator: PlaybackInitiator) = playlistManager.playItemAt(pos, initiator)
    override fun getMediaItemAt(position: Int): MediaItem = playlistManager.getMediaItemAt(position)
    override fun isLastItem(): Boolean = playlistManager.isLastItem()
    override fun setReady(ready: Boolean) = playlistManager.setReady(ready)
    override val currentItem: MediaItem get() = playlistManager.currentItem
    override val playlistPosition: Int get() = playlistManager.playlistPosition
    override val playlistSize: Int get() = playlistManager.playlistSize
    override fun isLooping(): Boolean = playlistManager.isLooping()
    override fun playNext(initiator: PlaybackInitiator, playbackType: PlaybackType2) =
        playlistManager.playNext(initiator, playbackType)
    override fun playItem(videoItem: MediaItem, initiator: PlaybackInitiator) = playlistManager.playItem(videoItem, initiator)

    fun setAutoPlay(autoPlay: Boolean) = playlistManager.setAutoPlay(autoPlay)

    fun getContentItem(position: Int): MediaItem? = playlistManager.getMediaItemAt(position)

    /** Nothing follows the current item: the play-next overlay does not show for it, and its end ends the playlist. */
    fun isPlaylistEnded(): Boolean = playlistManager.isLastItem()
}
