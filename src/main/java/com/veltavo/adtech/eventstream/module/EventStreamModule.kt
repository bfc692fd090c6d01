/*
 * Turns the coordinator's input, output, error, pause-ad and loaded-metadata streams into one
 * stream of ModuleEvent values, republishes it through a subject and hands each event to the
 * adapter. The constructor does all the wiring: six sources are merged and forwarded into the
 * subject, and a second subscription on that subject calls dispatchEvent for each emission. The
 * subject and both subscriptions are state owned by the module, so release() is what completes
 * observers and cuts the upstream subscriptions. The ModuleEvent subtypes are the payloads, and
 * all of them except PlayerEvent take their common stream fields from a delegated StreamEvent.
 */
package com.veltavo.adtech.eventstream.module

import com.veltavo.adtech.common.Dimensions
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.extensions.addTo
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.Beacon
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.models.PlaybackTransitionReason
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.flatMapOnLoadedMetadata
import com.veltavo.adtech.eventstream.models.AdBeaconEvent as AdBeaconEventData
import com.veltavo.adtech.eventstream.models.AdBeaconEvent.AdEventType
import com.veltavo.adtech.eventstream.models.AdBreakBeaconEvent as AdBreakBeaconEventData
import com.veltavo.adtech.eventstream.models.AdBreakBeaconEvent.AdBreakEventType
import com.veltavo.adtech.eventstream.models.AdBreakEvent as AdBreakEventData
import com.veltavo.adtech.eventstream.models.AdBreakEvent.AdBreakAction
import com.veltavo.adtech.eventstream.models.AdEvent as AdEventData
import com.veltavo.adtech.eventstream.models.AdEvent.AdAction
import com.veltavo.adtech.eventstream.models.BeaconEvent.BeaconAction
import com.veltavo.adtech.eventstream.models.ChapterEvent as ChapterEventData
import com.veltavo.adtech.eventstream.models.ChapterEvent.ChapterAction
import com.veltavo.adtech.eventstream.models.ErrorEvent as ErrorEventData
import com.veltavo.adtech.eventstream.models.ErrorEvent.ErrorAction
import com.veltavo.adtech.eventstream.models.ErrorEvent.ErrorSeverity
import com.veltavo.adtech.eventstream.models.ErrorEvent.ErrorSource
import com.veltavo.adtech.eventstream.models.ErrorEvent.ErrorType
import com.veltavo.adtech.eventstream.models.PlaybackEvent as PlaybackEventData
import com.veltavo.adtech.eventstream.models.PlaybackEvent.ClosedCaptionSettings
import com.veltavo.adtech.eventstream.models.PlaybackEvent.PlaybackAction
import com.veltavo.adtech.eventstream.models.StreamEvent
import com.veltavo.adtech.eventstream.models.TrickPlayEventData
import com.veltavo.adtech.eventstream.models.VideoPlayerEvent
import com.veltavo.adtech.eventstream.models.VideoPlayerEvent.VideoPlayerAction
import com.veltavo.adtech.eventstream.module.helpers.AdEventMapper
import com.veltavo.adtech.eventstream.module.helpers.ErrorEventMapper
import com.veltavo.adtech.eventstream.module.helpers.PauseAdEventFactory
import com.veltavo.adtech.eventstream.module.helpers.StreamEventMapper
import com.veltavo.adtech.eventstream.module.helpers.StreamStartEventFactory
import com.veltavo.adtech.eventstream.module.helpers.VideoEventFactory
import com.veltavo.adtech.eventstream.module.observables.mapPlayerEvents
import com.veltavo.adtech.eventstream.module.observables.mergeErrorEvents
import com.veltavo.adtech.eventstream.module.observables.outputEvents
import com.veltavo.adtech.eventstream.module.observables.pauseAdProgressEvents
import com.veltavo.adtech.eventstream.module.observables.streamStartEvents
import com.veltavo.adtech.eventstream.module.observables.toBeaconOutputEvents
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * Maps playback and beacon events into event stream events, publishes them and passes each one to the adapter.
 *
 * @property adapter Adapter that receives the mapped events.
 * @param coordinatorApi Source of the playback and beacon events this module observes.
 */
class EventStreamModule internal constructor(
    val platform: Platform,
    private val adapter: EventHandler,
    coordinatorApi: CoordinatorApi
) : Module<EventStreamModule.ModuleEvent> {

    /**
     * Single hub for every mapped event: it is fed by the merged upstream and read both by the
     * adapter dispatch and by callers of observe(). As a PublishSubject it replays nothing, so a
     * subscriber sees only events emitted after it subscribes.
     */
    private val events: PublishSubject<ModuleEvent> = PublishSubject.create()
    /**
     * Holds the merged upstream and adapter dispatch subscriptions, so release() tears down both.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    init {
        // One factory instance is shared by the stream-start and player-event sources, so both
        // build their events through the same object.
        val eventFactory = VideoEventFactory()

        // The six sources are interleaved in arrival order. An error from any one of them ends the
        // whole merge, and the error is forwarded into the subject through onError. After that the
        // subject emits nothing more, even though the other sources had not failed.
        Observable.merge(
            listOf(
                streamStartEvents(
                    coordinatorApi.events(),
                    StreamStartEventFactory(platform),
                    eventFactory
                ),
                mapPlayerEvents(coordinatorApi.events(), eventFactory),
                mergeErrorEvents(
                    moduleInputEvents = coordinatorApi.events(),
                    moduleOutputEvents = coordinatorApi.output(),
                    errorEventMapper = ErrorEventMapper()
                ),
                pauseAdProgressEvents(coordinatorApi.events(), PauseAdEventFactory()),
                toBeaconOutputEvents(coordinatorApi.output(), AdEventMapper()),
                coordinatorApi.events().flatMapOnLoadedMetadata { loadedMetadata ->
                    val mapper = StreamEventMapper(platform, loadedMetadata.playbackResponse)
                    // When the loaded metadata has no playbackResponse, or the response has no
                    // adBreaks, an empty list is passed. Output events are then built with no ad
                    // breaks, while the mapper still receives the null response.
                    outputEvents(coordinatorApi.events(), loadedMetadata.playbackResponse?.adBreaks ?: emptyList(), mapper, coordinatorApi.clock())
                },
            )
        )
            .subscribe(events::onNext, events::onError, events::onComplete)
            .addTo(disposables)

        // This is subscribed after the upstream merge, so it receives only what the subject emits
        // from this point on. PublishSubject calls it synchronously, on whichever thread emitted
        // the event.
        events.subscribe { dispatchEvent(it) }
            .addTo(disposables)
    }

    /**
     * Returns the subject itself rather than a read-only Observable view of it.
     */
    override fun observe(): PublishSubject<ModuleEvent> = events

    /**
     * Completing the subject first sends a completion signal to the dispatch subscriber and to
     * every outside observer. Disposing afterwards drops the upstream merge, so no source can push
     * into the finished subject later.
     */
    override fun release() {
        events.onComplete()
        disposables.dispose()
    }

    /**
     * Routes each event to exactly one adapter callback, chosen by its subtype. A new ModuleEvent
     * subtype needs its own branch here; without one, it reaches no callback.
     */
    private fun dispatchEvent(event: ModuleEvent) {
        when (event) {
            is ModuleEvent.AdBreakBeaconEvent -> adapter.onAdBreakEvent(event)
            is ModuleEvent.AdBeaconEvent -> adapter.onAdStateEvent(event)
            is ModuleEvent.AdBreakEvent -> adapter.onAdEvent(event)
            is ModuleEvent.AdEvent -> adapter.onStreamEvent(event)
            is ModuleEvent.BeaconEvent -> adapter.onTrickPlayEvent(event)
            is ModuleEvent.ChapterEvent -> adapter.onContentEvent(event)
            is ModuleEvent.PlaybackEvent -> adapter.onPlayerEvent(event)
            is ModuleEvent.PlayerEvent -> adapter.onChapterEvent(event)
            is ModuleEvent.ErrorEvent -> adapter.onErrorEvent(event)
        }
    }

    /**
     * Each subtype also implements an event-stream model interface. Its toString override replaces
     * the generated data class text, which is why the schema object is never printed in full.
     */
    sealed class ModuleEvent : OutputEvent {

        /**
         * The only subtype without a StreamEvent schema, so it carries no stream positions.
         * Because playbackStartType has a default but comes before the required playbackId,
         * callers that omit it must pass playbackId by name.
         */
        data class PlayerEvent(
            override val action: VideoPlayerAction,
            override val videoId: String,
            override val playbackStartType: PlaybackTransitionReason? = null,
            override val playbackId: String,
        ) : ModuleEvent(), VideoPlayerEvent {
            /**
             * playbackStartType prints as the text null when it was left at its default.
             */
            override fun toString(): String =
                "Player(action=$action, videoId=$videoId, playbackStartType=$playbackStartType, playbackId=$playbackId)"
        }

        /**
         * The private eventStreamSchema still counts in the generated equals, hashCode and copy.
         * It answers every StreamEvent member through delegation.
         */
        data class ErrorEvent(
            private val eventStreamSchema: StreamEvent,
            override val action: ErrorAction,
            override val type: ErrorType,
            override val code: ErrorSource,
            override val message: String? = null,
            val severity: ErrorSeverity? = null,
            val name: String? = null,
        ) : ModuleEvent(), ErrorEventData, StreamEvent by eventStreamSchema {
            /**
             * Only type, code and message are printed. A null message shows as the text null, and
             * severity and name never appear.
             */
            override fun toString(): String = "Error: (${type.value}/$code) $message"
        }

        /**
         * Fields this class does not declare, such as the positions and duration used in toString,
         * are read through its interfaces, with StreamEvent members answered by eventStreamSchema.
         * plannedAds defaults to 0.
         */
        data class PlaybackEvent(
            private val eventStreamSchema: StreamEvent,
            override val action: PlaybackAction,
            override val collectionId: String? = null,
            override val isPaused: Boolean,
            override val isFullScreen: Boolean?,
            override val videoResolution: Dimensions?,
            val personalized: Boolean? = null,
            override val closedCaptions: ClosedCaptionSettings,
            override val audioLanguage: String? = null,
            override val videoStartTime: Long? = null,
            override val plannedAds: Int = 0,
        ) : ModuleEvent(), PlaybackEventData, StreamEvent by eventStreamSchema {
            /**
             * Prints the content position before the stream position, then the delegated total
             * duration and the playback flags.
             */
            override fun toString(): String =
                "Playback [${action.value}] Time(c/s): $contentPosition/$streamPosition" +
                    " | TotalStream: $contentDuration | isPaused: $isPaused" +
                    " | cc: ${closedCaptions.enabled}/${closedCaptions.language}" +
                    " | audioLanguage: $audioLanguage | fullScreen: $isFullScreen"
        }

        /**
         * chapterIndex and chapterDuration come from the caller, while the positions printed below
         * come through the delegated schema.
         */
        data class ChapterEvent(
            private val eventStreamSchema: StreamEvent,
            override val action: ChapterAction,
            override val chapterIndex: Int,
            override val chapterDuration: Duration,
        ) : ModuleEvent(), ChapterEventData, StreamEvent by eventStreamSchema {
            override fun toString(): String =
                "Chapter $chapterIndex [${action.value}] Time(c/s): $contentPosition/$streamPosition"
        }

        /**
         * numAds and duration describe the whole break identified by breakIndex.
         */
        data class AdBreakEvent(
            private val eventStreamSchema: StreamEvent,
            override val action: AdBreakAction,
            override val numAds: Int,
            override val breakTitle: String?,
            override val breakIndex: Int,
            override val breakType: String,
            override val duration: Duration,
        ) : ModuleEvent(), AdBreakEventData, StreamEvent by eventStreamSchema {
            override fun toString(): String =
                "AdBreak $breakIndex [${action.value}] :: $breakType | Time(c/s): $contentPosition/$streamPosition" +
                    " | Ads: $numAds Duration: $duration"
        }

        /**
         * An ad is identified by adIndex inside the break at breakIndex. Every creative and
         * campaign identifier is nullable, so any of them can be absent.
         */
        data class AdEvent(
            private val eventStreamSchema: StreamEvent,
            override val action: AdAction,
            override val isPaused: Boolean,
            override val assetId: String?,
            override val creativeName: String?,
            override val creativeId: String?,
            override val thirdPartyCreativeId: String?,
            override val adUnitId: String?,
            override val adId: String?,
            override val campaignId: String?,
            override val duration: Duration,
            override val adIndex: Int,
            override val breakIndex: Int,
            override val breakType: String,
        ) : ModuleEvent(), AdEventData, StreamEvent by eventStreamSchema {
            /**
             * Prints the ad index before the break index, so "Ad 2 ... break(1)" means ad 2 of
             * break 1.
             */
            override fun toString(): String =
                "Ad $adIndex [${action.value}] :: $breakType break($breakIndex) | Time(c/s): $contentPosition/$streamPosition" +
                    " | Paused: $isPaused"
        }

        /**
         * Pairs a beacon with its action, with no ad or break details attached.
         */
        data class BeaconEvent(
            private val eventStreamSchema: StreamEvent,
            override val action: BeaconAction,
            override val beacon: Beacon,
        ) : ModuleEvent(), TrickPlayEventData, StreamEvent by eventStreamSchema {
            /**
             * The three beacon subtypes print the same action-and-beacon text, so their log lines
             * are told apart only by content.
             */
            override fun toString(): String = "$action | $beacon"
        }

        /**
         * duration is nullable here, unlike in AdBreakEvent. beaconType records which ad-break
         * event fired the beacon.
         */
        data class AdBreakBeaconEvent(
            private val eventStreamSchema: StreamEvent,
            override val action: BeaconAction,
            override val beacon: Beacon,
            override val beaconType: AdBreakEventType,
            override val duration: Duration?,
            override val breakType: String,
        ) : ModuleEvent(), AdBreakBeaconEventData, StreamEvent by eventStreamSchema {
            override fun toString(): String = "$action | $beacon"
        }

        /**
         * Combines the ad identifiers of AdEvent with a beacon and its AdEventType. duration is
         * nullable and no ad or break index is kept.
         */
        data class AdBeaconEvent(
            private val eventStreamSchema: StreamEvent,
            override val action: BeaconAction,
            override val creativeId: String?,
            override val campaignId: String?,
            override val adId: String?,
            override val thirdPartyCreativeId: String?,
            override val duration: Duration?,
            override val assetId: String?,
            override val breakType: String,
            override val beacon: Beacon,
            override val beaconType: AdEventType,
        ) : ModuleEvent(), AdBeaconEventData, StreamEvent by eventStreamSchema {
            override fun toString(): String = "$action | $beacon"
        }
    }
}
