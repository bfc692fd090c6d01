package com.veltavo.exoplayer

import android.view.View
import com.veltavo.errors.recovery.ErrorRecoveryRouter
import com.veltavo.errors.videoErrorMapper
import com.veltavo.errors.videoErrorMessageMapper
import com.veltavo.utils.log.DiscoLog
import com.veltavo.utils.toCategory
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.FormatEventMapper
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.PlaybackStateMapper
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.utils.ErrorType
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.trackselection.FixedTrackSelection
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.PlayerControlView
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException

/**
 * ExoPlayer event listener which emits player analytics events through specific observable.
 */
internal class PlayerEventListener constructor(
    private val playerStateEvent: MetadataRelay<PlayerEvent2>,
    private val analyticsEvent: EventPublisher<PlayerEvent>,
    private val controlsVisibilityEvent: MetadataRelay<Boolean> = MetadataRelay(),
    private val timelineEvent: MetadataRelay<Unit> = MetadataRelay(),
    private val errorRecoveryHandler: ErrorRecoveryRouter
) : Player.Listener, PlayerControlView.VisibilityListener, AnalyticsListener {

    private val stateTracker = PlayerStateTracker(playerStateEvent)
    private val trackGroupsSubject = BehaviorSubject.create<TrackGroupArray>()
    private val trackSelectionsSubject = BehaviorSubject.create<TrackSelectionArray>()

    private val logTag = PlayerEventListener::class.java.simpleName

    /**
     * Falls back to Released when no state has been published yet.
     */
    val currentState: PlayerEvent2
        get() = playerStateEvent.currentValue() ?: PlayerEvent2.Released

    /**
     * Returns an Observable to which the player state events are sent to.
     */
    val playerStates: Observable<PlayerEvent2> = playerStateEvent.observe()

    /**
     * Returns an Observable to which the playback controls visibility change events are sent to.
     */
    val controlsVisibility: Observable<Boolean> = controlsVisibilityEvent.observe()

    /**
     * Returns an Observable of the ExoPlayer events of call to onTimelineChanged
     */
    val timelineEvents: Observable<Unit> = timelineEvent.observe()

    /**
     * Returns an Observable to which the player raw analytics events are sent to.
     */
    val analyticsEvents: Observable<PlayerEvent> = analyticsEvent.observe()

    /**
     * Returns an Observable of the ExoPlayer events of call to onTracksChanged
     */
    val trackGroups: Observable<TrackGroupArray> = trackGroupsSubject

    /**
     * Returns [Observable] to which track selections indirectly can be observed in case client needs cached
     * last selections list.
     */
    val trackSelections: Observable<TrackSelectionArray> = trackSelectionsSubject

    /**
     * Whether playback has become ready since the ready flag was last cleared.
     */
    val isPlaybackReady: Boolean
        get() = stateTracker.isPlaybackReady

    /**
     * Publishes the [PlayerEvent2.Paused] state, which also clears the playback ready flag.
     */
    fun reset() {
        // Publishing Paused goes through the tracker so the ready flag is cleared as a side
        // effect.
        stateTracker.applyStateChange(PlayerEvent2.Paused)
    }

    /**
     * Publishes the [PlayerEvent2.Released] state.
     */
    fun release() {
        stateTracker.applyStateChange(PlayerEvent2.Released)
    }

    /**
     * Publishes a [PlayerEvent2.SeekStart] state for the given range.
     *
     * @param startPosition - range start
     * @param endPosition - range end
     */
    fun seekRange(startPosition: Long, endPosition: Long) {
        // Marks a seek as pending, so the next OriginChange, Ended, VideoError or Idle is preceded
        // by Playing.
        stateTracker.applyStateChange(PlayerEvent2.SeekStart(startPosition, endPosition))
    }

    override fun onDownstreamFormatChanged(eventTime: AnalyticsListener.EventTime, mediaLoadData: MediaLoadData) {
        // Only default and video tracks produce format events; audio and text format changes are
        // ignored, and a null format publishes nothing.
        if (mediaLoadData.trackType == C.TRACK_TYPE_DEFAULT || mediaLoadData.trackType == C.TRACK_TYPE_VIDEO) {
            mediaLoadData.trackFormat?.let { format ->
                DiscoLog.logDebug("onDownstreamFormatChanged $format")
                analyticsEvent.publish(
                    FormatEventMapper(format).map()
                )
            }
        }
    }

    override fun onDroppedVideoFrames(eventTime: AnalyticsListener.EventTime, count: Int, elapsedMs: Long) {
        DiscoLog.logDebug("onDroppedFrames $count $elapsedMs")
        analyticsEvent.publish(
            PlayerEvent.VideoFramesDropped(
                count,
                elapsedMs
            )
        )
    }

    override fun onLoadCanceled(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        analyticsEvent.publish(
            PlayerEvent.UrlHostPair(loadEventInfo.dataSpec.uri.toString(), loadEventInfo.dataSpec.uri.host)
        )
    }

    override fun onLoadCompleted(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        analyticsEvent.publish(
            PlayerEvent.ErrorEventData().apply {
                // The fields of this event are filled from load data whose meaning differs from
                // the field names; consumers must read them by this mapping, e.g. bytesLoaded
                // lands in timestampMs.
                contentId = loadEventInfo.dataSpec.uri.host
                playerName = loadEventInfo.uri.path
                errorMessage = mediaLoadData.trackFormat?.containerMimeType
                statusCode = mediaLoadData.dataType
                width = mediaLoadData.trackFormat?.width
                height = mediaLoadData.trackFormat?.height
                durationMs = mediaLoadData.mediaStartTimeMs
                positionMs = mediaLoadData.mediaEndTimeMs
                bufferedMs = loadEventInfo.elapsedRealtimeMs
                elapsedMs = loadEventInfo.loadDurationMs
                timestampMs = loadEventInfo.bytesLoaded
                category = toCategory()
            }
        )
    }

    /**
     * Load errors are only logged; playback failures reach subscribers through onPlayerError.
     */
    override fun onLoadError(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException, wasCanceled: Boolean) {
        DiscoLog.logTagThrowableMessage(logTag, error, "ExoPlayer error")
    }

    override fun onLoadStarted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        analyticsEvent.publish(
            PlayerEvent.ProgressEventData().apply {
                // Same field mapping as onLoadCompleted, so both events can be read by one
                // consumer.
                contentId = loadEventInfo.dataSpec.uri.host
                statusCode = mediaLoadData.dataType
                playerName = loadEventInfo.uri.path
                errorMessage = mediaLoadData.trackFormat?.containerMimeType
                width = mediaLoadData.trackFormat?.width
                height = mediaLoadData.trackFormat?.height
                durationMs = mediaLoadData.mediaStartTimeMs
                positionMs = mediaLoadData.mediaEndTimeMs
                bufferedMs = loadEventInfo.elapsedRealtimeMs
                elapsedMs = loadEventInfo.loadDurationMs
                timestampMs = loadEventInfo.bytesLoaded
                category = toCategory()
            }
        )
    }

    /**
     * Publishes whether the playback controls are visible.
     *
     * @param visibility The new visibility.
     */
    override fun onVisibilityChange(visibility: Int) {
        // Any value other than View.VISIBLE, including INVISIBLE and GONE, is published as hidden.
        controlsVisibilityEvent.publish(visibility == View.VISIBLE)
    }

    /**
     * Maps the ExoPlayer error to a [PlayerEvent2.VideoError], lets the error recovery handler process it
     * and publishes the result as the new player state.
     *
     * @param error - [PlaybackException]
     */
    override fun onPlayerError(error: PlaybackException) {

        DiscoLog.logTagDebug(logTag, "onPlayerError $error")

        // Every player error starts as a generic playback error; the mappers below then derive the
        // specific type and message from this event, so the type must be set before the message
        // mapper runs.
        var event = error.let { PlayerEvent2.VideoError(ErrorType.Playback.Generic, it, null) }
        event = event.copy(
            playerErrorType = videoErrorMapper(event),
            message = videoErrorMessageMapper(event)
        )
        // The recovery handler decides which state is published, so the published state may differ
        // from the mapped error when recovery handles it.
        val errorRecovery = errorRecoveryHandler.handlePlayerError(event)
        DiscoLog.logTagInfo(logTag, "Player error recovery result: ${errorRecovery.isHandled}")
        stateTracker.applyStateChange(errorRecovery)
    }

    /**
     * Maps ExoPlayer playback state changes to player states; the idle state is not published.
     *
     * @param playWhenReady whether playback proceeds when ready
     * @param playbackState main playback state
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        DiscoLog.logDebug("onPlayerStateChanged $playWhenReady $playbackState")
        // Idle is never mapped here, so the tracker only sees Idle if it is published through
        // another path.
        if (playbackState != Player.STATE_IDLE) {
            stateTracker.applyStateChange(PlaybackStateMapper(playbackState, playWhenReady).map())
        }
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        DiscoLog.logDebug("onTimelineChanged $reason")
        timelineEvent.publish(Unit)
    }

    override fun onTracksChanged(tracks: Tracks) {
        // ExoPlayer 2.19 reports tracks as one list; the groups and the selected track of each
        // group are rebuilt in the form subscribers take.
        val trackGroups = TrackGroupArray(*tracks.groups.map { it.mediaTrackGroup }.toTypedArray())
        val trackSelections = TrackSelectionArray(*tracks.groups.map { group ->
            (0 until group.length).firstOrNull { group.isTrackSelected(it) }
                ?.let { FixedTrackSelection(group.mediaTrackGroup, it) }
        }.filterNotNull().toTypedArray())
        // Track groups are re-emitted only when they differ from the cached value, so subscribers
        // of this BehaviorSubject skip repeated identical arrays; selections below are always
        // emitted.
        if (trackGroupsSubject.value != trackGroups) {
            trackGroupsSubject.onNext(trackGroups)
        }

        trackSelectionsSubject.onNext(trackSelections)
    }

    /**
     * Helper class which applies playback state correction if needed depending on the particular state transition scenario.
     *
     * @property playerStateObservable - state observable to publish the state changes to
     */
    private class PlayerStateTracker(private val playerStateObservable: MetadataRelay<PlayerEvent2>) {
        /**
         * Set only by OriginChange and cleared only by ContentResolveStart or Paused, so it stays
         * true across buffering, seeks and errors in between.
         */
        var isPlaybackReady = false
        /**
         * True between a SeekStart and the next OriginChange, Ended, VideoError or Idle, which
         * consume it by emitting Playing first.
         */
        var isSeekCompleted = false
        /**
         * True between a Loading and the next OriginChange, Ended, VideoError or Idle, which
         * consume it by emitting Initialized first.
         */
        var isBufferingCompleted = false

        /**
         * Publishes new state, first publishing pending corrective states if needed.
         *
         * @param newState to be published
         */
        fun applyStateChange(newState: PlayerEvent2) = when {
            // ContentResolveStart and Paused are the only states that clear the ready flag;
            // reset() relies on this by publishing Paused.
            newState is PlayerEvent2.ContentResolveStart || newState is PlayerEvent2.Paused -> {
                isPlaybackReady = false
                emitState(newState)
            }
            newState is PlayerEvent2.Loading -> {
                isBufferingCompleted = true
                emitState(newState)
            }
            newState is PlayerEvent2.SeekStart -> {
                isSeekCompleted = true
                emitState(newState)
            }
            // OriginChange also marks playback as ready. Before any of these four states is
            // published, a pending Loading is followed by Initialized, and a pending SeekStart by
            // Playing, in that order, so subscribers always see the corrective states ahead of the
            // terminal or origin state.
            newState is PlayerEvent2.OriginChange || newState is PlayerEvent2.Ended || newState is PlayerEvent2.VideoError || newState is PlayerEvent2.Idle -> {
                if (newState is PlayerEvent2.OriginChange) {
                    isPlaybackReady = true
                }
                if (isBufferingCompleted) {
                    emitState(PlayerEvent2.Initialized)
                    isBufferingCompleted = false
                }
                if (isSeekCompleted) {
                    emitState(PlayerEvent2.Playing)
                    isSeekCompleted = false
                }
                emitState(newState)
            }
            else -> emitState(newState)
        }

        private fun emitState(newState: PlayerEvent2) {
            playerStateObservable.publish(newState)
            DiscoLog.logDebug("new player state = $newState")
        }
    }
}
