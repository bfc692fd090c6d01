/*
 * Splits the player controller's single event stream into separate streams, each keeping one or
 * two PlayerEvent2 subtypes and mapping them to the payload-free Event.EVENT. All event streams
 * except the seek and end ones go through mergeCast, which swaps player events for a cast-session
 * stream while a cast device is connected. The error stream also takes Buffering events from the
 * seek stream while casting is connected but not playing. Metadata, position and duration are
 * passed straight through from the controller.
 */
package com.veltavo.presenter

import com.veltavo.cast.CastControls
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.videoplayer.common.core.PlayerEvent2
import io.reactivex.Observable

class PlayerEventsObservable internal constructor(private val exoPlayerWrapper: ExoPlayerController, private val castManager: CastControls) {
    fun observeStartEvents() = exoPlayerWrapper.getPlayerEvents()
        .filter { isPlayEvent(it) }
        .map { toPlayEvent(it) }
        .mergeCast(castManager.observeMediaLoaded())

    fun observePauseEvents() = exoPlayerWrapper.getPlayerEvents()
        .filter { isPauseEvent(it) }
        .map { toPauseEvent(it) }
        .mergeCast(castManager.observeSessionStarted())

    /**
     * Keeps Buffering events only and, unlike most streams here, is never gated by cast state, so
     * it also emits while casting.
     */
    fun observeSeekEvents() =
        exoPlayerWrapper.getPlayerEvents()
            .filter { isCompleteEvent(it) }
            .map { toCompleteEvent(it) }

    fun observeEndEvents() =
        exoPlayerWrapper.getPlayerEvents()
            .filter { isEndEvent(it) }
            .map { toEndEvent(it) }

    fun observeMetadata() = exoPlayerWrapper.metadataObservable

    /**
     * Combines three sources: Ended player events while not connected, media-unloaded cast
     * emissions while connected, and the seek stream filtered below.
     */
    fun observeErrorEvents() =
        exoPlayerWrapper.getPlayerEvents()
            .filter { isErrorEvent(it) }
            .map { toErrorEvent(it) }
            .mergeCast(castManager.observeMediaUnloaded())
            .mergeWith(
                observeSeekEvents().filter {
                    // Evaluated for each Buffering event: a rebuffer while a cast session is
                    // connected but paused reaches error subscribers, while the same event during
                    // cast playback is dropped.
                    castManager.isConnected() && !castManager.isPlaying()
                }
            )

    fun observeSkipEvents() =
        exoPlayerWrapper.getPlayerEvents()
            .filter { isSkipEvent(it) }
            .map { toSkipEvent(it) }
            .mergeCast(castManager.observeSessionErrors())

    fun observeAdEvents() =
        exoPlayerWrapper.getPlayerEvents()
            .filter { isAdEvent(it) }
            .map { toAdEvent(it) }
            .mergeCast(castManager.observeSessionEnded())

    fun observeResumeEvents() =
        exoPlayerWrapper.getPlayerEvents()
            .filter { isResumeEvent(it) }
            .map { toResumeEvent(it) }
            .mergeCast(castManager.observeMediaStateChanges())

    fun getPlayerPosition() = exoPlayerWrapper.getCurrentPlayerPositionMs()
    fun getPlayerDuration() = exoPlayerWrapper.getContentDurationMs()

    /**
     * Cast state is read at each emission rather than once at subscription, so connecting
     * mid-stream silences player events and lets cast emissions through; every cast value,
     * whatever its type, becomes Event.EVENT.
     */
    private fun Observable<Event.EVENT>.mergeCast(castObservable: Observable<*>) =
        this.filter { isNotCasting() }
            .mergeWith(castObservable.filter { isCasting() }.map { toCastEvent() })

    /**
     * Resumed also matches isResumeEvent, so when not casting one Resumed event is delivered on
     * both the start and the resume streams.
     */
    private fun isPlayEvent(event: PlayerEvent2) = event is PlayerEvent2.Loading || event is PlayerEvent2.Resumed

    private fun toPlayEvent(event: PlayerEvent2) = Event.EVENT

    private fun isNotCasting() = !castManager.isConnected()

    private fun isCasting() = castManager.isConnected()

    private fun isPauseEvent(event: PlayerEvent2) = event is PlayerEvent2.Initialized

    private fun toPauseEvent(event: PlayerEvent2) = Event.EVENT

    private fun isCompleteEvent(event: PlayerEvent2) = event is PlayerEvent2.Buffering

    private fun toCompleteEvent(event: PlayerEvent2) = Event.EVENT

    private fun isEndEvent(event: PlayerEvent2) = event is PlayerEvent2.ContentResolveStart
    private fun toEndEvent(event: PlayerEvent2) = Event.EVENT

    private fun isErrorEvent(event: PlayerEvent2) = event is PlayerEvent2.Ended
    private fun toErrorEvent(event: PlayerEvent2) = Event.EVENT

    private fun Any.toCastEvent(): Event.EVENT = Event.EVENT

    private fun isSkipEvent(event: PlayerEvent2) = event is PlayerEvent2.OriginChange

    private fun toSkipEvent(event: PlayerEvent2) = Event.EVENT

    private fun isAdEvent(event: PlayerEvent2) = event is PlayerEvent2.Idle

    private fun toAdEvent(event: PlayerEvent2) = Event.EVENT

    private fun isResumeEvent(event: PlayerEvent2) = event is PlayerEvent2.Resumed

    private fun toResumeEvent(event: PlayerEvent2) = Event.EVENT
}
