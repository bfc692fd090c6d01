/*
 * Forwards coordinator events to an OpenMeasurementAdapter. Building the module starts the adapter
 * session and subscribes to the coordinator. Events pass only when the GDPR filter finds the
 * session metadata eligible, and they are then delivered to handleEvent on the main scheduler.
 * handleEvent turns in-ad playback changes, ad lifecycle steps, and session, fullscreen and
 * obstruction events into at most one adapter call per event. release tears down the adapter and
 * then the subscription, and the nested Factory builds one module per coordinator around a shared
 * adapter and filter.
 */
package com.veltavo.adtech.openmeasurement.module

import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.GdprSessionFilter
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.BreakAwareStreamEvent
import com.veltavo.adtech.core.modules.events.BreakPosition
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.flatMapOnInitAndMetadata
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.net.MalformedURLException

/**
 * class OpenMeasurementModule is the module which produces [Any] events and forwards ad and playback events to an [OpenMeasurementAdapter].
 * @property[userTrackingUseCase] Provides guard for GDPR. For more details refer to: [GdprSessionFilter].
 */
class OpenMeasurementModule(
    private val openMeasurementAdapter: OpenMeasurementAdapter,
    private val coordinatorApi: CoordinatorApi,
    private val userTrackingUseCase: GdprSessionFilter,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.default()
) : Module<Any> {

    private val events: Observable<Any> = PublishSubject.create<Any>()
    /**
     * Set once in init and disposed only in release.
     */
    private val subscription: Disposable

    init {
        // Runs before the subscription is made, so the session has started before any event can
        // reach the adapter.
        openMeasurementAdapter.startSession()
        // For each value handed over by flatMapOnInitAndMetadata, the inner stream chosen below is
        // what reaches handleEvent; observeOn then moves those calls onto the main scheduler's
        // thread.
        subscription = coordinatorApi.events()
            .flatMapOnInitAndMetadata { loadedInitStreamData, _ ->
                if (userTrackingUseCase.isEligible(loadedInitStreamData.sessionMetadata)) {
                    coordinatorApi.events()
                } else {
                    // An ineligible session yields no events, so no tracking call reaches the
                    // adapter for it.
                    Observable.empty()
                }
            }
            .observeOn(schedulerProvider.main())
            .subscribe(
            {
                handleEvent(it)
            },
            {
                // Under RxJava rules an error ends the subscription, so events arriving after it
                // are not handled.
                logError(it)
            }
        )
    }

    private fun logError(error: Throwable) {
        Timber.e("Error: ${error.message}")
    }

    override fun observe(): Observable<Any> = events

    /**
     * Any MalformedURLException from startAd is logged here, so the subscription keeps
     * delivering later events.
     */
    @Throws(MalformedURLException::class)
    private fun handleEvent(event: BaseEvent) {
        when {
            // Branches are tried in order, so once an in-ad break-aware event matches here, the
            // later branches are skipped even if none of the five inner cases fits. Example: a
            // PauseEvent during an ad calls pause, while a PauseEvent outside an ad fails every
            // branch and is ignored.
            event is BreakAwareStreamEvent && event.breakPosition is BreakPosition.InAdPosition -> when (event) {
                is PlaybackEvent.PauseEvent -> openMeasurementAdapter.pause()
                is PlaybackEvent.InitialEvent -> openMeasurementAdapter.resume()
                is PlaybackEvent.BufferStartEvent -> openMeasurementAdapter.bufferStart()
                is PlaybackEvent.BufferStopEvent -> openMeasurementAdapter.bufferFinish()
                is PlaybackEvent.StreamStartEvent -> openMeasurementAdapter.skip()
            }
            event is AdEvent.AdStartedEvent -> try {
                // Duration and verifications come from the ad, and the break type comes from its
                // enclosing break; verifications may be null.
                openMeasurementAdapter.startAd(
                    duration = event.ad.duration,
                    type = event.adBreak.type,
                    verifications = event.ad.verifications
                )
            } catch (e: MalformedURLException) {
                logError(e)
            }
            event is AdEvent.AdFirstQuartileEvent -> openMeasurementAdapter.adFirstQuartile()
            event is AdEvent.AdMidpointEvent -> openMeasurementAdapter.adMidpoint()
            event is AdEvent.AdThirdQuartileEvent -> openMeasurementAdapter.adThirdQuartile()
            event is AdEvent.AdEndedEvent -> openMeasurementAdapter.adCompleted()
            event is AdEvent.AdClickEvent -> openMeasurementAdapter.adClicked()
            // A SessionEvent ends the adapter's measurement session.
            event is PlaybackEvent.SessionEvent -> openMeasurementAdapter.sessionEnd()
            event is PlaybackEvent.FullScreenChangedEvent -> openMeasurementAdapter.setFullscreen(event.isFullScreen)
            event is PlaybackEvent.AdObstructingChangedEvent -> openMeasurementAdapter.addObstructions(
                obstructions = event.obstructions
            )
        }
    }

    override fun release() {
        // The adapter is released first, and the subscription is disposed next so no further
        // events are forwarded to it.
        openMeasurementAdapter.release()
        subscription.dispose()
    }

    /**
     * @property[userTrackingUseCase] Provides guard for GDPR. For more details refer to: [GdprSessionFilter].
     */
    class Factory(
        private val openMeasurementAdapter: OpenMeasurementAdapter,
        private val userTrackingUseCase: GdprSessionFilter
    ) : Module.ModuleFactory {
        /**
         * Each call makes a new module bound to the given coordinator, reusing this factory's
         * adapter and filter with the default scheduler provider.
         */
        override fun createModule(coordinatorApi: CoordinatorApi): Module<Any> {
            return OpenMeasurementModule(
                openMeasurementAdapter = openMeasurementAdapter,
                coordinatorApi = coordinatorApi,
                userTrackingUseCase = userTrackingUseCase
            )
        }
    }
}
