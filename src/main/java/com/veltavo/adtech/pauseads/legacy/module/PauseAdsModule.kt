/*
 * Turns the coordinator's core event stream into a stream of pause-ad states that callers read
 * through observe(). When loaded metadata carries a pause ad that has a source, the module emits a
 * detection state, then merges in error states and beacon states, and passes beacon events to the
 * beacon repository. A pause ad without a source becomes a single ErrorPauseAdCreativeIsNull
 * state. The init block starts the work and adds its subscription to a CompositeDisposable, which
 * release() disposes. ModuleFactory builds the module from a coordinator and a repository.
 */
package com.veltavo.adtech.pauseads.legacy.module

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.extensions.toObservable
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.models.StreamSession
import com.veltavo.adtech.core.models.ads.PauseAd
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.LogEvent
import com.veltavo.adtech.core.modules.events.PauseAdEvent
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.modules.events.StreamTimedEvent
import com.veltavo.adtech.core.modules.events.flatMapOnLoadedMetadata
import com.veltavo.adtech.pauseads.beaconrepository.BeaconRepository
import com.veltavo.adtech.pauseads.domain.PauseAdBeacon
import com.veltavo.adtech.pauseads.domain.describe
import com.veltavo.adtech.pauseads.legacy.events.PauseAdBeaconEvent
import com.veltavo.adtech.pauseads.legacy.events.PauseAdErrorEvent
import com.veltavo.adtech.pauseads.legacy.events.PauseAdWarningEvent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject

/**
 * Its constructor is internal, so code outside the module builds instances through ModuleFactory.
 * The whole pipeline is subscribed during construction, so the coordinator's events must be usable
 * before the instance exists.
 */
class PauseAdsModule internal constructor(
    coordinatorApi: CoordinatorApi,
    beaconRepository: BeaconRepository,
) : Module<PauseAdsModule.PauseAdState> {

    /**
     * Holds the single subscription made in init, and release() disposes it.
     */
    private val disposables = CompositeDisposable()

    /**
     * Every value pushed into stateSubject is one of these subclasses. Each subclass defines
     * equals and hashCode over its constructor fields, so two states built from equal inputs
     * compare equal.
     */
    sealed class PauseAdState : OutputEvent {

        // This is the first state emitted for a pause ad with a source, and it carries the whole
        // pause ad model.
        class PauseAdDetected(
            val pauseAd: PauseAd,
        ) : PauseAdState() {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is PauseAdDetected) return false

                if (pauseAd != other.pauseAd) return false

                return true
            }

            override fun hashCode(): Int {
                return pauseAd.hashCode()
            }

            override fun toString(): String {
                return "PauseAdDetected(pauseAd=$pauseAd)"
            }
        }

        // Pairs a beacon with the pause ad event that caused it. Its trigger time and playback
        // times are read through from that event on each access, not copied.
        class BeaconSent(
            override val sourceEvent: PauseAdEvent,
            override val beacon: PauseAdBeacon,
        ) : PauseAdState(), PauseAdBeaconEvent, StreamTimedEvent {

            /**
             * Custom getters forward to sourceEvent, so this value always matches the source
             * event's trigger time.
             */
            override val triggerTime: StreamPosition
                get() = sourceEvent.triggerTime

            override val time: PlaybackTimes
                get() = sourceEvent.time

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is BeaconSent) return false

                if (sourceEvent != other.sourceEvent) return false
                if (beacon != other.beacon) return false

                return true
            }

            /**
             * The standard 31-multiplier combination, for example a sourceEvent hash of 2 and a
             * beacon hash of 5 give 31 * 2 + 5 = 67.
             */
            override fun hashCode(): Int {
                var result = sourceEvent.hashCode()
                result = 31 * result + beacon.hashCode()
                return result
            }

            override fun toString(): String {
                return "BeaconSent(pauseAdEvent=$sourceEvent, beacon=$beacon)"
            }
        }

        // It has the same fields and timing forwarding as BeaconSent, but it implements
        // PauseAdErrorEvent instead of PauseAdBeaconEvent.
        class BeaconAcknowledged(
            override val sourceEvent: PauseAdEvent,
            override val beacon: PauseAdBeacon,
        ) : PauseAdState(), PauseAdErrorEvent, StreamTimedEvent {

            override val triggerTime: StreamPosition
                get() = sourceEvent.triggerTime

            override val time: PlaybackTimes
                get() = sourceEvent.time

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is BeaconAcknowledged) return false

                if (sourceEvent != other.sourceEvent) return false
                if (beacon != other.beacon) return false

                return true
            }

            override fun hashCode(): Int {
                var result = sourceEvent.hashCode()
                result = 31 * result + beacon.hashCode()
                return result
            }

            override fun toString(): String {
                return "BeaconAcknowledged(pauseAdEvent=$sourceEvent, beacon=$beacon)"
            }
        }

        // This state holds only the beacon, with no source event, so it carries no trigger time or
        // playback times.
        class BeaconFailed(
            val beacon: PauseAdBeacon,
        ) : PauseAdState() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is BeaconFailed) return false

                if (beacon != other.beacon) return false

                return true
            }

            override fun hashCode(): Int {
                return beacon.hashCode()
            }

            override fun toString(): String {
                return "BeaconFailed(beacon=$beacon)"
            }
        }

        // The four error states share this shape. StreamSession members are forwarded to trigger,
        // and PlaybackTimes members are forwarded to trigger.time. Kotlin evaluates a delegate
        // expression once at construction, so the time object is fixed at that point.
        class ErrorUnableToFindSupported(
            val pauseAd: PauseAd,
            val trigger: PauseAdEvent.PauseAdError,
        ) : PauseAdState(), // Name the `error`
            PauseAdWarningEvent,
            // Track player/stream info
            StreamSession by trigger,
            // Time-stamp this event
            PlaybackTimes by trigger.time {

            /**
             * The message is computed once when the state is built, so pauseAd.describe() runs a
             * single time for each instance.
             */
            override val message: String = "Unable to Find Supported Creative: ${pauseAd.describe()}"
            override val name: String = "unable to find supported nonlinear"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ErrorUnableToFindSupported) return false

                if (pauseAd != other.pauseAd) return false
                if (trigger != other.trigger) return false

                return true
            }

            override fun hashCode(): Int {
                var result = pauseAd.hashCode()
                result = 31 * result + trigger.hashCode()
                return result
            }

            override fun toString(): String {
                return "ErrorUnableToFindSupported(pauseAd=$pauseAd, trigger=$trigger)"
            }
        }

        // This is the only error state that overrides errorCategory. The others keep whatever
        // PauseAdWarningEvent supplies.
        class ErrorUnableToFetch(
            val pauseAd: PauseAd,
            val trigger: PauseAdEvent.PauseAdError,
        ) : PauseAdState(), // Name the `error`
            PauseAdWarningEvent,
            // Track player/stream info
            StreamSession by trigger,
            // Time-stamp this event
            PlaybackTimes by trigger.time {

            override val message: String = "Unable to Fetch Creative: ${pauseAd.describe()}"
            override val name: String = "unable to fetch nonlinear"
            /**
             * Marks a fetch failure as an API request problem for logging.
             */
            override val errorCategory: LogEvent.LogType = LogEvent.LogType.API_REQUEST

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ErrorUnableToFetch) return false

                if (pauseAd != other.pauseAd) return false
                if (trigger != other.trigger) return false

                return true
            }

            override fun hashCode(): Int {
                var result = pauseAd.hashCode()
                result = 31 * result + trigger.hashCode()
                return result
            }

            override fun toString(): String {
                return "ErrorUnableToFetch(pauseAd=$pauseAd, trigger=$trigger)"
            }
        }

        // It is built the same way as the other error states, with its own message prefix and
        // name.
        class ErrorUnableToDisplay(
            val pauseAd: PauseAd,
            val trigger: PauseAdEvent.PauseAdError,
        ) : PauseAdState(), // Name the `error`
            PauseAdWarningEvent,
            // Track player/stream info
            StreamSession by trigger,
            // Time-stamp this event
            PlaybackTimes by trigger.time {

            override val message: String = "Unable to Display Creative: ${pauseAd.describe()}"
            override val name: String = "unable to display nonlinear"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ErrorUnableToDisplay) return false

                if (pauseAd != other.pauseAd) return false
                if (trigger != other.trigger) return false

                return true
            }

            override fun hashCode(): Int {
                var result = pauseAd.hashCode()
                result = 31 * result + trigger.hashCode()
                return result
            }

            override fun toString(): String {
                return "ErrorUnableToDisplay(pauseAd=$pauseAd, trigger=$trigger)"
            }
        }

        // Its message and name are reused exactly by ErrorPauseAdCreativeIsNull.
        class ErrorGeneral(
            val pauseAd: PauseAd,
            val trigger: PauseAdEvent.PauseAdError,
        ) : PauseAdState(), // Name the `error`
            PauseAdWarningEvent,
            // Track player/stream info
            StreamSession by trigger,
            // Time-stamp this event
            PlaybackTimes by trigger.time {

            override val message: String = "General error occurred: ${pauseAd.describe()}"
            override val name: String = "general nonlinear"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ErrorGeneral) return false

                if (pauseAd != other.pauseAd) return false
                if (trigger != other.trigger) return false

                return true
            }

            override fun hashCode(): Int {
                var result = pauseAd.hashCode()
                result = 31 * result + trigger.hashCode()
                return result
            }

            override fun toString(): String {
                return "ErrorGeneral(pauseAd=$pauseAd, trigger=$trigger)"
            }
        }

        /**
         * Emitted when a pause ad is detected but it has no source.
         */
        class ErrorPauseAdCreativeIsNull(
            val pauseAd: PauseAd,
            val coordinatorContext: StreamSession,
            val streamTime: PlaybackTimes =
                PlaybackTimes.DEFAULT,
        ) : PauseAdState(), // Name the `error`
            PauseAdWarningEvent,
            // Track player/stream info
            StreamSession by coordinatorContext,
            // Time-stamp this event
            PlaybackTimes by streamTime {

            /**
             * It has the same message and name as ErrorGeneral, so the class, not these strings,
             * tells a missing-source case apart from a general error.
             */
            override val message: String =
                "General error occurred: ${pauseAd.describe()}"
            override val name: String = "general nonlinear"

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ErrorPauseAdCreativeIsNull) return false

                if (pauseAd != other.pauseAd) return false
                if (coordinatorContext != other.coordinatorContext) return false
                if (streamTime != other.streamTime) return false

                return true
            }

            /**
             * Combines three fields. For example, hashes of 1, 2 and 3 give (31 * 1 + 2) * 31 + 3
             * = 1026.
             */
            override fun hashCode(): Int {
                var result = pauseAd.hashCode()
                result = 31 * result + coordinatorContext.hashCode()
                result = 31 * result + streamTime.hashCode()
                return result
            }

            override fun toString(): String {
                return "ErrorPauseAdCreativeIsNull(pauseAd=$pauseAd, coordinatorContext=$coordinatorContext, streamTime=$streamTime)"
            }
        }
    }

    /*
        Exposes the stream of pause ad states emitted by this module.
     */
    private val stateSubject: Subject<PauseAdState> =
        BehaviorSubject.create()

    /**
     * The subject itself is returned, so callers can also push values into it. As a
     * BehaviorSubject, it replays the latest state to each new subscriber.
     */
    override fun observe(): Subject<PauseAdState> = stateSubject

    init {
        /**
         * Detect Pause Ad events in the core pipeline and send back events, including the [PauseAd] data model.
         */
        val sharedCoreEvents: Observable<BaseEvent> = coordinatorApi.events().share()

        // The lambda maps each loaded metadata to an observable of states. Metadata with no
        // playback response or no pause ad yields Observable.empty(), which adds nothing. Because
        // the results go to stateSubject's onNext, onError and onComplete, an upstream error or
        // completion ends the subject for every observer.
        sharedCoreEvents
            .flatMapOnLoadedMetadata { loadedMetadata ->
                // Gotten some pauseAd data
                loadedMetadata.playbackResponse?.pauseAd?.let { pauseAd ->

                    when {
                        // The pause ad has a source: announce it, report its errors and send its beacons
                        pauseAd.adSource != null -> {

                            // This stream is shared because it is subscribed twice in the merge
                            // below. It is emitted directly and also fed to sendBeacons, and
                            // sharing lets both reuse one upstream subscription.
                            val beaconsRx = sharedCoreEvents.beaconEvents().share()

                            // The merge interleaves the four sources as each one emits. The
                            // detection state is listed first, but it arrives ahead of the others
                            // only when toObservable emits at subscription time.
                            Observable.merge(
                                // Go from nothing to start of event
                                PauseAdState.PauseAdDetected(pauseAd).toObservable(),
                                // Or else it's an irrecoverable error
                                sharedCoreEvents.errorEvents(pauseAd),
                                // Send/Acknowledgement of beacons
                                beaconsRx,
                                beaconsRx.sendBeacons(beaconRepository),
                            )
                        }

                        // No source: report the pause ad as an error
                        else ->
                            createNullCreativeState(pauseAd, loadedMetadata).toObservable()
                    }
                } ?: Observable.empty()
            }.subscribe(stateSubject::onNext, stateSubject::onError, stateSubject::onComplete)
            .let(disposables::add)
    }

    /**
     * The loaded metadata serves as the stream session. The playback times fall back to the
     * PlaybackTimes.DEFAULT default, because no triggering event exists yet to supply them.
     */
    private fun createNullCreativeState(
        pauseAd: PauseAd,
        loadedMetadata: LoadedMetadata,
    ): PauseAdState =
        PauseAdState.ErrorPauseAdCreativeIsNull(
            pauseAd = pauseAd,
            coordinatorContext = loadedMetadata,
        )

    /**
     * Only what was added to disposables is released here. The init subscription that pushes into
     * stateSubject is added to that container.
     */
    override fun release() {
        // After this call the subscription is gone, so stateSubject receives no further states.
        // The subject itself is not completed here.
        disposables.dispose()
    }

    /**
     * The factory keeps one repository and passes it to every module it creates.
     */
    class ModuleFactory(private val repository: BeaconRepository) : Module.ModuleFactory {
        override fun createModule(coordinatorApi: CoordinatorApi): Module<Any> {
            // This cast is unchecked. Generic types are erased at runtime, so it never fails while
            // casting, and the subject still produces PauseAdState values.
            return PauseAdsModule(coordinatorApi, repository) as Module<Any>
        }
    }
}
