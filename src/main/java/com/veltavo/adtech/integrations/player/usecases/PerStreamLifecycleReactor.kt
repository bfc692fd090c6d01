/*
 * Merges player state, renderer, ad, caption, audio, full-screen, volume, cast and lifecycle
 * streams into one stream of intermediate LunaPlayerPluginEvents. Each event is then paired with
 * the stream position and PDT, its position is corrected after seeks, and it is mapped to a
 * PlayerAdapterEvent. Events that have no adapter mapping are dropped. The injected UseCases
 * object supplies every transform step. mergePluginEvents only assembles the Rx chain, so no
 * source is subscribed until the returned Observable is.
 */
package com.veltavo.adtech.integrations.player.usecases

import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.toMaybe
import com.veltavo.adtech.core.coordinator.events.PlayerEvent as PlayerAdapterEvent
import com.veltavo.adtech.core.models.ClosedCaptionSettings
import com.veltavo.tracks.MediaTrack2
import com.veltavo.videoplayer.common.ads.event.AdLoadEvent
import com.veltavo.videoplayer.common.contentmodel.MediaPosition
import com.veltavo.videoplayer.common.core.FullScreenMode
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.TrackChange
import com.veltavo.videoplayer.common.core.PlayerEvent2 as VideoPlayerState
import com.veltavo.videoplayer.common.metadata.TimedMetadataEvent
import com.veltavo.videoplayer.common.plugin.PlayerApi
import com.veltavo.videoplayer.common.plugin.ads.AdEvent as PluginAdEvent
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.Pair

/**
 * Per stream, subscribes to the relevant plugin APIs & creates [PlayerAdapterEvent] instances from their events.
 *
 * Every intermediate [LunaPlayerPluginEvents] event is paired with the current stream position and PDT.
 * After that, the positions of events following a seek are corrected.
 */
internal class PerStreamLifecycleReactor(
    private val pluginPlayerApi: PlayerApi,
    private val videoPlayerStates: Observable<VideoPlayerState>,
    private val videoRendererFormats: Observable<PlayerEvent.VideoRendererFormat>,
    private val adClicks: Observable<PluginAdEvent.AdClicked>,
    private val pauseAdOverlayVisibilityEvents: Observable<Boolean>,
    private val pauseAdEvents: Observable<AdLoadEvent>,
    private val interactiveAdEvents: Observable<com.veltavo.videoplayer.common.ads.event.AdEvent>,
    private val timedMetadataEvents: Observable<TimedMetadataEvent>,
    private val castConnected: Observable<Boolean>,
    private val lifecycleExits: Observable<*>,
    private val useCases: UseCases,
    private val schedulerProvider: SchedulerProvider
) {

    /**
     * Joins the six use-case interfaces so one object can be injected. Several of their members
     * are extension functions, so callers must bring the instance into scope with with(useCases)
     * before calling them.
     */
    interface UseCases :
        ClosedCaptionUseCase,
        ProgressUseCase,
        PairPlayheadUseCase,
        CorrectPlayheadUseCase,
        PauseAdUseCase,
        MapAdapterEventUseCase

    interface ClosedCaptionUseCase {
        fun closedCaptionState(
            closedCaptionEnabledState: Observable<TrackChange<Boolean>>,
            closedCaptionLanguageState: Observable<TrackChange<MediaTrack2.CaptionTrack>>
        ): Observable<LunaPlayerPluginEvents.ClosedCaptionState>
    }
    interface ProgressUseCase {
        fun progressEvents(playerEvents: Observable<VideoPlayerState>): Observable<LunaPlayerPluginEvents.Progress>
    }
    interface PairPlayheadUseCase {
        /**
         * This is an extension member, so it can only be called where a PairPlayheadUseCase is the
         * receiver in scope. Its output is the input type of correctPlayhead.
         */
        fun Observable<LunaPlayerPluginEvents>.pairWithPlayhead(
        ): Observable<Pair<LunaPlayerPluginEvents, Pair<StreamPosition, PdtValue>>>
    }
    interface CorrectPlayheadUseCase {
        fun Observable<Pair<LunaPlayerPluginEvents, Pair<StreamPosition, PdtValue>>>.correctPlayhead(
        ): Observable<Pair<LunaPlayerPluginEvents, Pair<StreamPosition, PdtValue>>>
    }
    interface PauseAdUseCase {
        fun pauseAdStatus(
            isPauseAdVisibleEvents: Observable<Boolean>,
            pauseAdFailureEvents: Observable<AdLoadEvent.AdLoadError>
        ): Observable<LunaPlayerPluginEvents.PauseAdStatus>
    }
    /**
     * A null return means the plugin event has no adapter counterpart, and mergePluginEvents drops
     * it.
     */
    interface MapAdapterEventUseCase {
        /**
         * Builds the adapter event for a plugin event at the given stream position, with the PDT
         * value.
         */
        fun LunaPlayerPluginEvents.toAdapterEvent(
            at: StreamPosition,
            pdt: PdtValue
        ): PlayerAdapterEvent?
    }

    /**
     * Intermediate events of the plugin APIs, merged into one [Observable] stream.
     */
    sealed class LunaPlayerPluginEvents {

        data class PlayerStateEvent(val state: VideoPlayerState) : LunaPlayerPluginEvents()

        data class ClosedCaptionState(val settings: ClosedCaptionSettings) : LunaPlayerPluginEvents()

        data class AudioLanguage(val language: String) : LunaPlayerPluginEvents()

        /**
         * error is null when the status comes only from an overlay visibility change and no load
         * failure is attached.
         */
        data class PauseAdStatus(
            val visible: Boolean,
            val error: AdLoadEvent.AdLoadError?
        ) : LunaPlayerPluginEvents()

        data class AdInteractiveError(val exception: Exception) : LunaPlayerPluginEvents()

        data class FullScreenState(val mode: FullScreenMode) : LunaPlayerPluginEvents()

        data class VolumeChanged(val level: Float) : LunaPlayerPluginEvents()

        data class VideoRendererFormatChanged(val format: PlayerEvent.VideoRendererFormat) : LunaPlayerPluginEvents()

        /**
         * This is a singleton with no payload, so every ad click maps to the same event and the
         * AdClicked data from the plugin is discarded.
         */
        object AdClicked : LunaPlayerPluginEvents()

        data class Progress(val mediaPosition: MediaPosition) : LunaPlayerPluginEvents()

        object CastConnected : LunaPlayerPluginEvents()

        object SessionExit : LunaPlayerPluginEvents()
    }

    /**
     * Each call builds a new chain with its own share() of videoPlayerStates. The result emits
     * adapter events in merge order, after playhead pairing and seek correction.
     */
    fun mergePluginEvents(): Observable<PlayerAdapterEvent> {
        // share() lets playerStateEvents and the progress use case use a single upstream
        // subscription instead of subscribing to videoPlayerStates twice.
        val sharedVideoPlayerStates = videoPlayerStates.share()

        val playerStateEvents = sharedVideoPlayerStates
            .map { LunaPlayerPluginEvents.PlayerStateEvent(it) }

        val progressEventStream = useCases.progressEvents(sharedVideoPlayerStates)

        val rendererFormatEvents = videoRendererFormats
            .map { LunaPlayerPluginEvents.VideoRendererFormatChanged(it) }

        val adClickEvents = adClicks
            .map { LunaPlayerPluginEvents.AdClicked }

        // Only AdLoadError events from pauseAdEvents reach the use case; other pause ad load
        // events are filtered out by ofType.
        val pauseAdStatusEvents = useCases.pauseAdStatus(
            pauseAdOverlayVisibilityEvents,
            pauseAdEvents.ofType(AdLoadEvent.AdLoadError::class.java)
        )

        // AdError and AdLoadError become AdInteractiveError; every other ad event maps to null
        // before toMaybe. ofType(Maybe.Some) keeps only wrapped values, but it erases the type
        // argument, so AdInteractiveErrorUnwrapper casts the value back.
        val interactiveAdErrors = interactiveAdEvents
            .map { it.toInteractiveAdEvent() }
            .ofType(Maybe.Some::class.java)
            .map(AdInteractiveErrorUnwrapper)

        // With mergeDelayError, an error in one source does not cut off the others; it is
        // delivered after all the sources finish. Full-screen state changes are moved to the main
        // scheduler before mapping, and cast events pass only when the flag is true.
        val allPluginEventsRx = Observable.mergeDelayError(
            listOf(
                playerStateEvents,
                progressEventStream,
                rendererFormatEvents,
                adClickEvents,
                pauseAdStatusEvents,
                interactiveAdErrors,
                useCases.closedCaptionState(
                    pluginPlayerApi.observeBuffering2(),
                    pluginPlayerApi.observeTextTracks()
                ),
                pluginPlayerApi.observeAudioTracks()
                    .map { it.toAudioLanguageEvent() },
                pluginPlayerApi
                    .observeStateChanges()
                    .observeOn(schedulerProvider.main())
                    .map { it.toFullScreenEvent() },
                pluginPlayerApi.observeVolume()
                    .map { it.toVolumeEvent() },
                castConnected
                    .filter { it.isTrue }
                    .map { LunaPlayerPluginEvents.CastConnected },
                lifecycleExits
                    .map { LunaPlayerPluginEvents.SessionExit }
            )
        )

        // The order is fixed. correctPlayhead needs the position pairs that pairWithPlayhead adds,
        // and toAdapterEvent reads them. Null mappings are then filtered out the same way as
        // interactive ad errors.
        return with(useCases) { allPluginEventsRx.pairWithPlayhead().correctPlayhead() }
            .map { it.toAdapterEvent(useCases) }
            .ofType(Maybe.Some::class.java)
            .map(PlayerAdapterEventUnwrapper)
    }

    private companion object {
        /**
         * The cast holds because the preceding map only wraps PlayerAdapterEvent values from
         * toAdapterEvent.
         */
        object PlayerAdapterEventUnwrapper : Function<Maybe.Some<*>, PlayerAdapterEvent> {
            override fun apply(it: Maybe.Some<*>): PlayerAdapterEvent = it.value as PlayerAdapterEvent
        }
        object AdInteractiveErrorUnwrapper :
            Function<Maybe.Some<*>, LunaPlayerPluginEvents.AdInteractiveError> {
            override fun apply(it: Maybe.Some<*>): LunaPlayerPluginEvents.AdInteractiveError =
                it.value as LunaPlayerPluginEvents.AdInteractiveError
        }

        /**
         * Unpacks the nested pair: first is the plugin event, second.first is the stream position
         * and second.second is the PDT. The nullable adapter event is then wrapped with toMaybe.
         */
        private fun Pair<LunaPlayerPluginEvents, Pair<StreamPosition, PdtValue>>.toAdapterEvent(useCases: UseCases) =
            with(useCases) {
                first.toAdapterEvent(
                    at = second.first,
                    pdt = second.second
                )
            }.toMaybe()

        /**
         * Both ad error subtypes carry an exception, and both map to the same AdInteractiveError.
         */
        private fun com.veltavo.videoplayer.common.ads.event.AdEvent.toInteractiveAdEvent() = when (this) {
            is com.veltavo.videoplayer.common.ads.event.AdEvent.AdError ->
                LunaPlayerPluginEvents.AdInteractiveError(exception)
            is com.veltavo.videoplayer.common.ads.event.AdEvent.AdLoadError ->
                LunaPlayerPluginEvents.AdInteractiveError(exception)
            else -> null
        }.toMaybe()

        private fun FullScreenMode.toFullScreenEvent() = LunaPlayerPluginEvents.FullScreenState(this)

        /**
         * The value is cast to MediaTrack2.AudioTrack, so each audio track change must carry one.
         * Only its language code is kept.
         */
        private fun TrackChange<*>.toAudioLanguageEvent() =
            LunaPlayerPluginEvents.AudioLanguage((value as MediaTrack2.AudioTrack).languageCode)

        private fun Float.toVolumeEvent() = LunaPlayerPluginEvents.VolumeChanged(this)

        /**
         * Returns the Boolean unchanged, so the cast filter passes true values and false emissions
         * produce no event.
         */
        private val Boolean.isTrue
            get() = this
    }
}
