/*
 * Drives one ExoPlayer for the player UI. It takes the player from the DI "playerSession" scope,
 * adds the event handler, relay and component as listeners, prepares a media source for
 * currentMediaItem, and tears all of this down in release. load and pause both rebuild the player
 * by calling release and then initializePlayer. Lifecycle events from the observer feed back in:
 * backgrounding saves the content position into currentMediaItem and releases the player.
 * Positions come from the cast session while one is connected and otherwise from ExoPlayer, and
 * live positions are summed across timeline periods.
 */
package com.veltavo.exoplayer

import android.content.Context
import android.os.Parcelable
import android.view.SurfaceView
import androidx.lifecycle.Lifecycle
import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.audio.AudioFocusManager
import com.veltavo.debugoverlay.DebugOverlayAttacher
import com.veltavo.di.KoinComponent
import com.veltavo.di.KoinHolder
import com.veltavo.di.PlayerKoinModules
import com.veltavo.manifest.metadata.ManifestMetadata
import com.veltavo.manifest.metadata.MetadataTimeResolverFactory
import com.veltavo.manifest.metadata.TimedMetadataHandlerFactory
import com.veltavo.manifest.timeline.PeriodPositionResolver
import com.veltavo.mediasession.MediaSessionManager
import com.veltavo.player.cast.data.CastPositionProvider
import com.veltavo.player.cast.events.CastEvent
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.playerview.DiscoveryMediaPlayerView
import com.veltavo.playerview.PlayerConfig
import com.veltavo.presenter.PlayerEvent
import com.veltavo.utils.lifecycle.LifecycleEventSource
import com.veltavo.utils.log.DiscoLog
import com.veltavo.utils.playback.PlaybackStopUseCase
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.MediaItem.Metadata
import com.veltavo.videoplayer.common.contentmodel.StartPosition
import com.veltavo.videoplayer.common.core.ContentKind
import com.veltavo.videoplayer.common.core.PlaybackOrigin
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.PlayerStateChange
import com.veltavo.videoplayer.common.core.SeekRequest
import com.veltavo.videoplayer.common.mediasession.MediaSessionEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import discovery.koin.core.Koin
import discovery.koin.core.component.get
import discovery.koin.core.component.inject
import discovery.koin.core.parameter.parametersOf
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.GregorianCalendar
import kotlin.math.max
import kotlin.math.min

/**
 * Serves the view layer as ExoPlayerWrapper and cast code as CastPositionProvider. The Koin
 * instance comes from KoinHolder for the given context unless one is passed, and it fulfils the
 * koinInstance override of KoinComponent.
 */
internal class ExoPlayerController(
    val exoPlayerEventHandler: PlayerEventListener,
    val seekMediator: SeekMediator,
    val exoPlayerLifecycleObserver: ExoPlayerLifecycleObserver,
    val exoPlayerInstanceState: PlayerStateSaver,
    val castInteractor: CastInteractor,
    val playerTimeConversionUtil: CastPositionMapper,
    val playbackStoppedUseCase: PlaybackStopUseCase,
    val mediaSession: MediaSessionManager,
    val config: PlayerFeatureConfig,
    val debugTextViewHelperProvider: DebugOverlayAttacher,
    context: Context,
    override val koinInstance: Koin = KoinHolder.getOrStart(context)
) : KoinComponent, ExoPlayerWrapper, CastPositionProvider {

    companion object

    val exoPlayerComponent: ExoPlayerEventListener by inject()
    private val lifecycleComponent: LifecycleEventSource by inject()
    val audioFocusManager: AudioFocusManager by inject()
    /**
     * The setter passes the new player to the tracker before storing it. As a result, the tracker
     * follows every rebuild, and it also sees null when release clears the player.
     */
    var exoPlayer: ExoPlayer? = null
        set(value) {
            contentTimeTracker.player = value
            field = value
        }
    val mediaSessionEvents: Observable<MediaSessionEvent> = mediaSession.events
    override val lifecycleForegroundObservable: EventPublisher<PlayerEvent>
        get() = exoPlayerLifecycleObserver.lifecycleForegroundObservable
    override val createObservable: EventPublisher<PlayerEvent>
        get() = exoPlayerLifecycleObserver.createObservable
    override val lifecycleDestroyObservable: EventPublisher<PlayerEvent>
        get() = exoPlayerLifecycleObserver.lifecycleDestroyObservable
    override val lifecycleBackgroundObservable: EventPublisher<PlayerEvent>
        get() = exoPlayerLifecycleObserver.lifecycleBackgroundObservable
    private val logTag = ExoPlayerController::class.java.simpleName
    var isBackgrounded = false
    var isLoadingContent = false
    private var playerView: DiscoveryMediaPlayerView? = null
    private var playerConfig: PlayerConfig? = null
    /**
     * This is the sum of ad break durations from the latest CastPlaybackPlaying event. It is added
     * to each cast duration update.
     */
    var totalAdDurationMs = 0L
    /**
     * This offset is captured once, only while live position correction is requested. It stays 0
     * until the live position passes 1000 ms, and release does not reset it.
     */
    var livePositionOffsetMs = 0L
    var castContentDurationMs = 0L
    /**
     * Long.MIN_VALUE means no usable cast position. In that case getPlayerPositionInContentTimeMs
     * falls back to ExoPlayer.
     */
    var castPlaybackPositionMs = Long.MIN_VALUE
    /**
     * This stays null until muteVolume runs. restoreVolume does nothing while it is null.
     */
    var savedVolume: Float? = null
    /**
     * currentPeriodId, periodBaseTimeMs and livePositionMs carry calculateLivePositionMs across
     * calls and periods. release resets all three.
     */
    var currentPeriodId: Any? = null
    var periodBaseTimeMs: Long = 0
    var livePositionMs: Long = 0L
    /**
     * The setter keeps the tracker's content model in step with every assignment, including the
     * copies made for position restore.
     */
    var currentMediaItem: MediaItem = MediaItem()
        set(value) {
            contentTimeTracker.contentModel = value
            field = value
        }
    // The tracker reads the time from its calendar, so this one always gives the current time.
    val contentTimeTracker = PlaybackPositionTracker(getPlayerEvents(), object : GregorianCalendar() {
        override fun getTimeInMillis() = System.currentTimeMillis()
    })
    /**
     * Receives the current metadata each time a player is built and on each updateMetadata call.
     * Subscribers read it through metadataObservable.
     */
    private val metadataRelay = MetadataRelay<Metadata>()

    /**
     * The same scope id is looked up here, below and in initializePlayer. The inject calls are
     * lazy, so each registry is resolved on its first getter call rather than at construction.
     */
    private val metadataFactoryScope =
        getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
    private val contentMetadataRegistry = metadataFactoryScope.inject<TimedMetadataHandlerFactory>()

    fun getContentMetadataRegistry(): TimedMetadataHandlerFactory =
        contentMetadataRegistry.value

    private val resolverScope =
        getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
    private val manifestMetadataRegistry = resolverScope.inject<MetadataTimeResolverFactory>()

    fun getManifestMetadataRegistry(): MetadataTimeResolverFactory =
        manifestMetadataRegistry.value

    private val timelineScope =
        getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
    private val timelineManager = timelineScope.inject<PeriodPositionResolver>()

    fun getTimelineManager(): PeriodPositionResolver =
        timelineManager.value
    private val seekRequestStream: Observable<SeekRequest> = seekMediator.seekRequestRelay.observe()
    val metadataObservable: Observable<Metadata> = metadataRelay.observe()
    /**
     * These attributes are handed to the player in configureAudioFocus on every initializePlayer
     * call.
     */
    val audioAttributes: AudioAttributes = AudioAttributes.Builder()
        .setUsage(C.USAGE_MEDIA)
        .setContentType(C.CONTENT_TYPE_MOVIE)
        .build()
    /**
     * Holds the init subscriptions and those from subscribeLifecycle. release does not dispose
     * them, so they outlive each player instance.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Runs before playbackEventRelay below is initialized, so nothing in this block may read it.
     * The error subscription goes to the main thread before it asks the stop use case to act.
     */
    init {
        disposables.addAll(
            contentTimeTracker.subscribeToPlayerState(),
            castInteractor.castEvents.subscribe {
                onCastEvent(it)
            },
            exoPlayerEventHandler.playerStates
                .observeOn(AndroidSchedulers.mainThread())
                .filter { shouldStopPlayback(it) }
                .subscribe {
                    onPlaybackStopRequested(it)
                },
            exoPlayerEventHandler.timelineEvents.subscribe {
                onManifestRefreshRequested(it)
            }
        )
    }

    val playbackEventRelay = PlaybackEventRelay()

    /**
     * The lifecycle component and the subscriptions are set up before addObserver. This order
     * matters because addObserver immediately dispatches the events that bring the observer up to
     * the current state. Calling this twice would subscribe every handler twice.
     */
    override fun bindLifecycle(
        lifecycle: Lifecycle
    ) {
        exoPlayerLifecycleObserver.lifecycleComponent = lifecycleComponent
        subscribeLifecycle()
        lifecycle.addObserver(exoPlayerLifecycleObserver)
    }

    /**
     * Still does its work when no player exists: each player call is skipped through ?., while the
     * period state, media session, component, use case and overlay are still released.
     * captureState runs after the listeners are removed and before the player is released, so it
     * receives the live instance. exoPlayer is set to null last.
     */
    override fun release() {
        currentPeriodId = null
        periodBaseTimeMs = 0L
        livePositionMs = 0L
        mediaSession.release()
        exoPlayer?.removeListener(exoPlayerEventHandler)
        exoPlayer?.removeListener(playbackEventRelay)
        exoPlayerComponent.release()
        exoPlayer?.removeListener(exoPlayerComponent)
        exoPlayerInstanceState.captureState(exoPlayer)
        exoPlayer?.release()
        exoPlayer = null
        playbackStoppedUseCase.releasePlayer()
        debugTextViewHelperProvider.detach()
    }

    /**
     * With reset, the media items are also cleared. Without it, they stay on the player for a
     * later prepare.
     */
    override fun stop(reset: Boolean) {
        exoPlayer?.stop()
        if (reset) {
            exoPlayer?.clearMediaItems()
        }
        playbackStoppedUseCase.stopPlayer()
    }

    /**
     * Ignored while isLoadingContent is set, which runs from backgrounding until the destroy
     * event. Otherwise it releases the old player, chooses the media item (possibly keeping its
     * resume position), builds a new player and applies shouldPlay.
     */
    override fun load(mediaItem: MediaItem, shouldPlay: Boolean) {
        if (isLoadingContent) {
            return
        }
        release()
        // Checked after release, so returning here leaves no player at all.
        if (KoinHolder.isNotStarted()) {
            DiscoLog.logTagWarning(
                logTag,
                "DI has been released unexpectedly, will NOT play the content."
            )
            return
        }
        // A playlist item change throws away the saved player state, so restorePlayback in
        // initializePlayer does not apply the previous item's state.
        if (mediaItem.metadata?.isPlaylistItemChange() == true) {
            exoPlayerInstanceState.resetState()
        }
        setMediaItemWithResume(mediaItem)
        initializePlayer()
        setPlayWhenReady(shouldPlay)
    }

    /**
     * Pausing here tears the player down and builds a new one, paused (the playlist pauses the
     * current content before it loads another item; the restored state always resumes playing,
     * which replayed the ended item from its start, and reported that, until the next one loaded).
     */
    override fun pause() {
        release()
        initializePlayer()
        setPlayWhenReady(false)
    }

    /**
     * The handler receives the range from the current position to the target before the seek runs.
     * Long.MIN_VALUE marks the start when there is no player.
     */
    fun seekToPosition(positionMs: Long) {
        exoPlayerEventHandler.seekRange(
            exoPlayer?.currentPosition ?: Long.MIN_VALUE,
            positionMs
        )
        exoPlayer?.seekTo(positionMs)
    }

    /**
     * A positive Position goes through handleSeekRequest so that the seek mediator can take it.
     * Beginning does not seek. Unspecified seeks to 1 ms. Null metadata or start position falls
     * through to the empty branch.
     */
    fun seekToStartPosition(mediaItem: MediaItem) {
        when (val startPosition = mediaItem.metadata?.startPosition) {
            is StartPosition.Position -> {
                if (startPosition.startPositionMs > 0) {
                    DiscoLog.logDebug("seekToStartPosition: ${startPosition.startPositionMs}")
                    handleSeekRequest(
                        SeekRequest(
                            0L,
                            startPosition.startPositionMs,
                            PlaybackOrigin.PLAYER
                        )
                    )
                }
            }

            is StartPosition.Beginning -> {
                DiscoLog.logDebug("seekToStartPosition: live edge")
            }

            is StartPosition.Unspecified -> {
                DiscoLog.logDebug("seekToStartPosition: start over")
                seekToPosition(1)
            }

            else -> {}
        }
    }

    override fun setPlayerView(view: DiscoveryMediaPlayerView?) {
        // The handler is attached as the controller visibility listener before the view is stored.
        // A null view clears the stored view and attaches no listener.
        view?.setControllerVisibilityListener(exoPlayerEventHandler)
        playerView = view
    }

    override fun getPlayerView(): DiscoveryMediaPlayerView? = playerView

    override fun setPlayerConfig(config: PlayerConfig) {
        playerConfig = config
    }

    /**
     * Custom focus handling applies only to live content with the feature enabled. Otherwise the
     * second argument tells ExoPlayer to handle audio focus itself. For example, on-demand content
     * with the feature enabled passes true, and no custom request is made.
     */
    fun configureAudioFocus() {
        val useCustomAudioFocusHandling = isLiveContent() && config.isAudioFocusEnabled
        DiscoLog.logDebug("Audio focus, useCustomAudioFocusHandling $useCustomAudioFocusHandling")
        exoPlayer?.setAudioAttributes(audioAttributes, !useCustomAudioFocusHandling)
        if (useCustomAudioFocusHandling) {
            audioFocusManager.requestAudioFocus()
        }
    }

    /**
     * The view is pointed at the player before listeners are added, and the analytics listener
     * goes on the same handler. The metadata is published before preparation. When a cast session
     * is connected, the state restore and media source preparation are skipped, leaving the player
     * without a source.
     */
    fun initializePlayer() {
        exoPlayer = getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
            .get<ExoPlayer>()
        playerView?.player = exoPlayer
        configureAudioFocus()
        exoPlayer?.addListener(exoPlayerEventHandler)
        exoPlayer?.addAnalyticsListener(exoPlayerEventHandler)
        exoPlayer?.addListener(playbackEventRelay)
        exoPlayerComponent.start()
        exoPlayer?.addListener(exoPlayerComponent)
        val metadata = currentMediaItem.metadata
        if (metadata != null) {
            // The flag is cleared once the player is built. A later load given this same metadata
            // therefore does not reset the saved player state again.
            metadata.setPlaylistItemChange(false)
            metadataRelay.accept(metadata)
        }
        exoPlayer?.let { debugTextViewHelperProvider.attach(it, playerView) }
        if (!castInteractor.isConnected()) {
            // Restores the saved player state, passing the item's start position in milliseconds,
            // or null when the item has none.
            exoPlayerInstanceState.restorePlayback(exoPlayer, currentMediaItem.metadata?.startPosition?.startPositionMs)
            createMediaSourceAndPrepareForPlay()
        }
    }

    /**
     * Does nothing when the item has no content URL. The media source is built by DI with the
     * current item as its parameter. Passing false to setMediaSource keeps the position set by
     * restorePlayback instead of resetting it, and the start position seek runs only after
     * prepare.
     */
    fun createMediaSourceAndPrepareForPlay() {
        if (currentMediaItem.contentUrl != null) {
            val mediaSource: MediaSource = get(parameters = {
                parametersOf(currentMediaItem)
            })
            exoPlayerEventHandler.reset()
            mediaSession.attachSession(exoPlayer, currentMediaItem, seekMediator)
            exoPlayer?.setMediaSource(mediaSource, false)
            exoPlayer?.prepare()
            seekToStartPosition(currentMediaItem)
        }
    }

    /**
     * Prepares whatever source the player already has, without building a new one.
     */
    fun prepareExoPlayerForPlay() {
        exoPlayer?.prepare()
    }

    /**
     * The cast duration includes the ad total from the latest playing event. For example, a
     * 1,800,000 ms duration with breaks of 30,000 and 60,000 ms gives 1,890,000 ms. A position of
     * 0 or less becomes Long.MIN_VALUE, so readers fall back to ExoPlayer.
     */
    fun onCastEvent(castEvent: CastEvent) {
        when (castEvent) {
            is CastEvent.CastPlaybackPositionUpdated -> {
                DiscoLog.logWarning("CastPlaybackPositionUpdated pos: ${castEvent.positionMs} duration: ${castEvent.durationMs} total ad duration: $totalAdDurationMs")
                castContentDurationMs = castEvent.durationMs + totalAdDurationMs
                castPlaybackPositionMs = if (castEvent.positionMs > 0) {
                    castEvent.positionMs
                } else {
                    Long.MIN_VALUE
                }
            }

            is CastEvent.CastPlaybackPlaying -> {
                totalAdDurationMs =
                    castEvent.adBreaks.map { it.durationInMs }.sum()
            }

            else -> {
            }
        }
    }

    /**
     * Prepares the player again before moving the playhead. It does nothing when no player exists.
     */
    fun prepareFromStartTimeForLivePositionCorrection() {
        exoPlayer?.let { player ->
            player.prepare()
            // nudge the playhead 100 ms forward
            player.seekTo(player.currentPosition + 100)
        }
    }

    /**
     * Clearing and re-setting the same surface makes the player attach to it again. The view's
     * videoSurfaceView must be a SurfaceView; any other type throws ClassCastException at the
     * cast.
     */
    fun refreshVideoSurface() {
        val player = exoPlayer ?: return
        val videoSurfaceView = playerView?.videoSurfaceView ?: return
        val surfaceView = videoSurfaceView as SurfaceView
        player.videoComponent?.clearVideoSurfaceView(surfaceView)
        surfaceView.invalidate()
        player.videoComponent?.setVideoSurfaceView(surfaceView)
    }

    fun getBufferedPositionMs(): Long =
        exoPlayer?.bufferedPosition ?: 0L

    /**
     * While casting, this returns the cast duration including ads. Otherwise it returns the
     * tracker's currentPositionMs.
     */
    fun getContentDurationMs(): Long {
        return if (castInteractor.isConnected()) {
            castContentDurationMs
        } else {
            contentTimeTracker.currentPositionMs
        }
    }

    fun getCurrentPlayerPositionMs(): Long =
        exoPlayer?.currentPosition ?: 0L

    /**
     * The cast position is used only when connected, not ignored, and set. Every other case
     * converts ExoPlayer's stream position into content time, using 0 when there is no player.
     */
    override fun getPlayerPositionInContentTimeMs(
        ignorePositionFromCast: Boolean,
    ): Long {
        val contentPosition = if (castInteractor.isConnected() && !ignorePositionFromCast &&
            castPlaybackPositionMs != Long.MIN_VALUE
        ) {
            DiscoLog.logWarning(
                "getPlayerPositionInContentTimeMs castPlaybackPosition: $castPlaybackPositionMs"
            )
            castPlaybackPositionMs
        } else {
            val exoPlayerPosition =
                playerTimeConversionUtil.toContentTime(exoPlayer?.currentPosition ?: 0L)
            DiscoLog.logWarning(
                "getPlayerPositionInContentTimeMs " +
                    "exoPlayer position in content time: $exoPlayerPosition " +
                    "in stream time: ${exoPlayer?.currentPosition}"
            )
            exoPlayerPosition
        }
        return contentPosition
    }

    /**
     * For example, a position of 60,000 with a 10,000 ms step and speed 3 gives 90,000, capped at
     * the converted duration. controlsConfig must be set, or the !! throws.
     */
    fun getFastForwardPositionMs(speedFactor: Int): Long {
        val position = getPlayerPositionInContentTimeMs()
        val controlsConfig = config.controlsConfig!!
        return min(
            position + controlsConfig.seekStepMs * speedFactor,
            playerTimeConversionUtil.toContentTime(getContentDurationMs())
        )
    }

    /**
     * For example, a position of 15,000 with a 10,000 ms step and speed 2 would give -5,000, which
     * is floored to 0.
     */
    fun getRewindPositionMs(speedFactor: Int): Long {
        val position = getPlayerPositionInContentTimeMs()
        val controlsConfig = config.controlsConfig!!
        return max(position - controlsConfig.seekStepMs * speedFactor, 0L)
    }

    /**
     * Seeks to the tracker's currentPositionMs, the same value getContentDurationMs returns when
     * not casting.
     */
    fun seekToEnd() {
        seekToPosition(contentTimeTracker.currentPositionMs)
    }

    /**
     * Only stored while connected, so that local playback keeps reading positions from ExoPlayer.
     */
    fun setCastSeekPosition(seekPosition: Long) {
        if (castInteractor.isConnected()) {
            castPlaybackPositionMs = seekPosition
        }
    }

    /**
     * Content position is in content time. The current and stream positions below are both
     * ExoPlayer's raw position.
     */
    override fun getContentPosition(): Long = getPlayerPositionInContentTimeMs()

    override fun getCurrentPosition(): Long = getCurrentPlayerPositionMs()

    override fun getStreamPosition(): Long = getCurrentPlayerPositionMs()

    override fun getDuration(): Long = exoPlayer?.duration ?: 0L

    override fun getPlayerState(): PlayerEvent2 = getLastPlayerEvent()

    fun getLastPlayerEvent() = exoPlayerEventHandler.currentState

    fun isPlaying(): Boolean =
        exoPlayer?.isPlaying ?: false

    override fun getPlayerEvents(): Observable<PlayerEvent2> = exoPlayerEventHandler.playerStates

    override fun getTrackSelectionEvents(): Observable<TrackSelectionArray> =
        exoPlayerEventHandler.trackSelections

    override fun getControllerVisibilityEvents(): Observable<Boolean> =
        exoPlayerEventHandler.controlsVisibility

    /**
     * True only when the item's metadata marks the stream as ContentKind.Live. Missing metadata
     * counts as not live.
     */
    fun isLiveContent() = currentMediaItem.metadata?.videoStreamType is ContentKind.Live

    /**
     * Adds the position within the current period to the manifest's period timestamp. For example,
     * 1,000,000 + 5,000 gives 1,005,000. Returns null when no timestamp resolves.
     */
    fun getAbsoluteContentPositionMs(): Long? =
        getManifestTimestampMs()?.let {
            val timelinePosition =
                getTimelinePositionMs()
            it + timelinePosition
        }

    /**
     * Returns null when there is no player, no resolver for the media type, or no current
     * manifest. The period metadata is read for the player's current period index.
     */
    fun getManifestTimestampMs(): Long? {
        return exoPlayer?.let { player ->
            getManifestMetadataRegistry().createResolver(currentMediaItem.mediaType)
                ?.let { resolver ->
                    player.currentManifest?.let {
                        ManifestMetadata(
                            it
                        ).getPeriodMetadata(
                            player.currentPeriodIndex
                        )
                    }?.let { resolver.resolveEndTimeMs(it) }
                }
        }
    }

    /**
     * Returns 0 when there is no player or the timeline is empty.
     */
    fun getTimelinePositionMs(): Long =
        exoPlayer?.takeIf { !it.currentTimeline.isEmpty }?.let { player ->
            val period = getTimelineManager().resolvePosition(
                player.currentTimeline,
                player.currentPeriodIndex,
                player.currentWindowIndex,
                player.currentPosition
            )
            period.positionInPeriodMs
        } ?: 0L

    /**
     * When there is no player or the timeline is empty, the last stored position is reported
     * again. For example, if period A reached 120,000 and period B then reports 2,000, the base
     * becomes 120,000 and the position becomes 122,000.
     */
    fun calculateLivePositionMs(enabledLivePositionCorrection: Boolean = false): Long {
        val player = exoPlayer
        if (player != null && !player.currentTimeline.isEmpty) {
            val period = getTimelineManager().resolvePosition(
                player.currentTimeline,
                player.currentPeriodIndex,
                player.currentWindowIndex,
                player.currentPosition
            )
            if (currentPeriodId == null) {
                currentPeriodId = period.periodUid
            }
            // a new period continues from the position reached in the previous one
            if (currentPeriodId != period.periodUid) {
                periodBaseTimeMs = livePositionMs
                currentPeriodId = period.periodUid
            }
            livePositionMs = periodBaseTimeMs + period.positionInPeriodMs
        }
        var reportedLivePositionMs = livePositionMs
        // With correction enabled, the first call that sees more than 1000 ms captures that value
        // as the offset and reports 0. For example, a capture at 5,000 followed by 9,000 reports
        // 4,000. While the position stays at 1000 or below, the offset is still 0 and the raw
        // value is reported.
        if (enabledLivePositionCorrection) {
            if (livePositionOffsetMs == 0L && livePositionMs > 1000L) {
                livePositionOffsetMs = livePositionMs
            }
            // The subtraction is applied only to the reported value, so the stored field keeps the
            // uncorrected position used for the next period base.
            reportedLivePositionMs = livePositionMs - livePositionOffsetMs
        }
        DiscoLog.logWarning("Live position: $reportedLivePositionMs")
        return reportedLivePositionMs
    }

    fun getSeekRequests(): Observable<SeekRequest> = seekRequestStream

    override fun getTrackGroupEvents(): Observable<TrackGroupArray> = exoPlayerEventHandler.trackGroups

    fun getPlayerStateChanges(): Observable<PlayerStateChange> = playbackEventRelay.videoSizeChange

    fun getVolumeEvents(): Observable<Float> = exoPlayerComponent.observeVolume()

    /**
     * Only records the play flag in the saved state; the live player is not touched here.
     */
    override fun isHandled(play: Boolean) {
        exoPlayerInstanceState.setPlayWhenReady(play)
    }

    override fun onRestoreInstanceState(restoredState: Parcelable?): Parcelable? =
        exoPlayerInstanceState.restoreState(restoredState)

    override fun onSaveInstanceState(superState: Parcelable?): Parcelable? =
        exoPlayerInstanceState.saveState(superState)

    /**
     * Sends the metadata to subscribers and to the media session, in that order.
     */
    fun updateMetadata(newMetadata: Metadata) {
        metadataRelay.accept(newMetadata)
        mediaSession.updateMetadata(newMetadata)
    }

    /**
     * Lets load run again after backgrounding blocked it.
     */
    private fun clearLoadingFlag(event: PlayerEvent) {
        isLoadingContent = false
    }

    /**
     * The position is saved first because it reads exoPlayer, which release sets to null. The
     * loading flag then blocks load until the destroy event.
     */
    private fun onBackgrounded(event: PlayerEvent) {
        updateCurrentMediaItemPosition()
        release()
        isLoadingContent = true
        isBackgrounded = true
    }

    /**
     * Only isBackgrounded is cleared here; isLoadingContent stays as onBackgrounded set it.
     */
    private fun onForegrounded(event: PlayerEvent) {
        isBackgrounded = false
        // The shared disposables, which hold the tracker, cast and player-state subscriptions made
        // at construction, are kept active.
    }

    /**
     * Mutes on the pause event only when the config enables it. The resume handler below restores
     * the volume under the same flag.
     */
    private fun muteOnPauseIfEnabled(event: PlayerEvent) {
        if (config.isMuteOnPauseEnabled) {
            muteVolume()
        }
    }

    private fun restoreVolumeIfEnabled(event: PlayerEvent) {
        if (config.isMuteOnPauseEnabled) {
            restoreVolume()
        }
    }

    private fun onManifestRefreshRequested(unit: Unit) {
        updateManifestMetadata()
    }

    /**
     * Returns CompositeDisposable.addAll's result: false if the container was already disposed, in
     * which case these subscriptions are disposed at once.
     */
    fun subscribeLifecycle(): Boolean {
        return disposables.addAll(
            exoPlayerLifecycleObserver.lifecycleDestroyObservable.observe().subscribe {
                clearLoadingFlag(it)
            },
            exoPlayerLifecycleObserver.lifecycleBackgroundObservable.observe().subscribe {
                onBackgrounded(it)
            },
            exoPlayerLifecycleObserver.lifecycleForegroundObservable.observe().subscribe {
                onForegrounded(it)
            },
            exoPlayerLifecycleObserver.pauseObservable.observe().subscribe {
                muteOnPauseIfEnabled(it)
            },
            exoPlayerLifecycleObserver.resumeObservable.observe().subscribe {
                restoreVolumeIfEnabled(it)
            }
        )
    }

    /**
     * When there is no player, savedVolume becomes null, so a later restore does nothing.
     */
    fun muteVolume() {
        savedVolume = exoPlayer?.volume
        exoPlayer?.volume = 0.0f
    }

    /**
     * savedVolume is kept after restoring, so repeated calls apply the same value again.
     */
    fun restoreVolume() {
        savedVolume?.let { volume ->
            exoPlayer?.volume = volume
        }
    }

    override fun setVolume(value: Float) {
        exoPlayer?.volume = value
    }

    /**
     * Stores the ExoPlayer content position, ignoring the cast position, as the item's start
     * position. This runs only when position restore is enabled. An item without metadata keeps
     * null metadata.
     */
    fun updateCurrentMediaItemPosition() {
        if (playerConfig?.isPositionRestoreEnabled() == true) {
            val metadata = currentMediaItem.metadata?.copy(
                startPosition = StartPosition.Position(getPlayerPositionInContentTimeMs(true))
            )
            currentMediaItem = currentMediaItem.copy(metadata = metadata)
        }
    }

    /**
     * Builds a handler for the media type and passes it the manifest's metadata. Nothing runs
     * without a player, a manifest or a handler.
     */
    fun updateManifestMetadata() {
        exoPlayer?.let { player ->
            val handler =
                getContentMetadataRegistry().createHandler(currentMediaItem.mediaType)
            player.currentManifest?.let {
                ManifestMetadata(
                    it
                ).getManifestMetadata()
            }?.let { handler?.handleMetadata(it) }
        }
    }

    /**
     * When the mediator takes the seek, the target is also stored as the cast position so that
     * position reads match it at once. Otherwise the seek runs locally on ExoPlayer.
     */
    override fun handleSeekRequest(seekRequest: SeekRequest) {
        if (seekMediator.shouldHandleSeek()) {
            seekMediator.handleSeekRequest(seekRequest)
            setCastSeekPosition(seekRequest.endMs)
        } else {
            seekToPosition(seekRequest.endMs)
        }
    }

    /**
     * With position restore enabled and the same mediaId loaded again, the earlier start position
     * wins. For example, a saved Position(42,000) replaces the new item's start position. A
     * different mediaId, or missing metadata on either side, takes the new item unchanged.
     */
    fun setMediaItemWithResume(mediaItem: MediaItem) {
        val config = playerConfig
        if (config == null || !config.isPositionRestoreEnabled()) {
            currentMediaItem = mediaItem
        } else {
            DiscoLog.logDebug(
                "isBackgrounded: $isBackgrounded, last position from current media item: " +
                    "${currentMediaItem.metadata?.startPosition?.startPositionMs}" +
                    " new position from the new media item: " +
                    "${mediaItem.metadata?.startPosition?.startPositionMs}"
            )
            val lastStartPosition = currentMediaItem.metadata?.startPosition
            val newMetadata = mediaItem.metadata
            // keep the last position when the same content is loaded again
            currentMediaItem = if (lastStartPosition != null && newMetadata != null &&
                currentMediaItem.mediaId == mediaItem.mediaId
            ) {
                mediaItem.copy(metadata = newMetadata.copy(startPosition = lastStartPosition))
            } else {
                mediaItem
            }
        }
    }

    /**
     * Does nothing when no player exists, so load and pause apply it only after initializePlayer.
     */
    override fun setPlayWhenReady(playWhenReady: Boolean) {
        exoPlayer?.playWhenReady = playWhenReady
    }

    private fun onPlaybackStopRequested(event: PlayerEvent2) {
        playbackStoppedUseCase.submit()
    }

    /**
     * Only errors not already marked as handled trigger the stop use case.
     */
    private fun shouldStopPlayback(event: PlayerEvent2): Boolean {
        return event is PlayerEvent2.VideoError && !event.isHandled
    }
}
