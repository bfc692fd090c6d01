/*
 * Turns coordinator ad events into beacon events and, when the client must dispatch, sends each
 * beacon through the repository. Everything is republished through one subject that observe()
 * exposes. Both pipelines are built in init, so work starts when the module is constructed. A
 * per-stream-type flag decides whether beacons are sent or only reported as sent with dispatch
 * off. An optional listener reads the subject back and hears about each result, paired with the
 * latest session metadata and stream context.
 */
package com.veltavo.adtech.ssaibeaconing.module

import com.veltavo.adtech.common.extensions.addTo
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.StreamType
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.LoadedInitStreamData
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.flatMapOnLoadedMetadata
import com.veltavo.adtech.ssaibeaconing.module.observables.sendBeacons
import com.veltavo.adtech.ssaibeaconing.module.observables.toBeaconEvents
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.ofType
import io.reactivex.subjects.PublishSubject

class SsaiClientSideBeaconModule(
    private val ssbEnabledForLive: Boolean,
    private val ssbEnabledForVod: Boolean,
    private val ssaiClientSideBeaconRepository: SsaiBeaconRepository,
    private val remoteLogger: SsaiBeaconListener?,
    coordinatorApi: CoordinatorApi
) : Module<SsaiModuleEvent> {

    /**
     * A PublishSubject keeps no history, so a caller that subscribes to observe() after events
     * have flowed misses them.
     */
    private val moduleEventsPublisher: PublishSubject<SsaiModuleEvent> =
        PublishSubject.create<SsaiModuleEvent>()
    private val disposables = CompositeDisposable()

    override fun observe(): Observable<SsaiModuleEvent> = moduleEventsPublisher

    init {
        coordinatorApi.events().flatMapOnLoadedMetadata { loadedMetadata ->
            val dispatchBeacons = isBeaconingEnabled(loadedMetadata.streamType)

            // Shared so that the merge below and the sendBeacons branch join one subscription;
            // without it each ad event would be turned into beacon events twice.
            val beaconsSentRx: Observable<SsaiModuleEvent> = coordinatorApi.events()
                .toBeaconEvents(dispatchBeacons)
                .share()

            val beaconsRx: Observable<SsaiModuleEvent> = if (dispatchBeacons) {
                beaconsSentRx
                    .sendBeacons(ssaiClientSideBeaconRepository)
            } else {
                // With dispatching off, only the sent events are emitted, each carrying dispatch
                // false, and the repository is never called.
                Observable.empty()
            }

            // For a dispatched beacon the stream carries the sent event and later its result
            // event. For example, one impression URL yields a LinearAdBeaconSent, then one
            // acknowledged, rejected or failed event.
            Observable.merge(beaconsSentRx, beaconsRx)
        }
            .subscribe(
                { moduleEventsPublisher.onNext(it) },
                { moduleEventsPublisher.onError(it) },
                { moduleEventsPublisher.onComplete() }
            ).addTo(disposables)

        remoteLogger?.let { nonNullRemoteLogger ->
            val sessionMetadataRx: Observable<SessionMetadata> = coordinatorApi.events()
                .ofType<LoadedInitStreamData>()
                .map { it.sessionMetadata }

            val streamContextRx: Observable<LoadedMetadata> = coordinatorApi.events()
                .ofType<LoadedMetadata>()

            // withLatestFrom emits nothing until both a LoadedInitStreamData and a LoadedMetadata
            // have been seen, so earlier beacon events are not reported; after that the most
            // recent of each is attached.
            moduleEventsPublisher
                .withLatestFrom(sessionMetadataRx, streamContextRx) { beaconEvent, sessionMetadata, loadedMetaData ->
                    Triple(beaconEvent, sessionMetadata, loadedMetaData)
                }
                .subscribe { (beaconEvent, sessionMetadata, loadedMetaData) ->
                    when (beaconEvent) {
                        // A beacon that got no HTTP response is reported as failed, and every
                        // response, acknowledged or rejected, goes to onBeaconSucceeded with it.
                        is BeaconFailedToDispatch -> {
                            nonNullRemoteLogger.onBeaconFailed(beaconEvent.beacon, sessionMetadata, loadedMetaData)
                        }
                        is SsaiBeaconResultEvent -> {
                            nonNullRemoteLogger.onBeaconSucceeded(
                                beacon = beaconEvent.beacon,
                                beaconResponse = beaconEvent.beaconResult,
                                sessionMetadata = sessionMetadata,
                                streamContext = loadedMetaData
                            )
                        }
                        else -> Unit
                    }
                }.addTo(disposables)
        }
    }

    // True when the client itself has to dispatch the beacons, i.e. server-side beaconing is off for the stream type
    private fun isBeaconingEnabled(streamType: StreamType): Boolean = if (streamType === StreamType.VOD) {
        // For example, a VOD stream with ssbEnabledForVod true gives false, so its beacons are
        // only reported, not sent.
        !ssbEnabledForVod
    } else {
        // Every stream type other than VOD uses the live flag.
        !ssbEnabledForLive
    }

    /**
     * Both the logging subscription and the beacon pipeline feeding moduleEventsPublisher
     * sit in disposables and are stopped by this dispose call.
     */
    override fun release() {
        disposables.dispose()
        // Observers of observe() are completed here; the module cannot be restarted, since the
        // pipelines are only built in init.
        moduleEventsPublisher.onComplete()
    }

    /**
     * Keeps the configuration and builds a fresh module for each coordinator; because construction
     * subscribes, each createModule call starts a new pipeline.
     */
    class SsaiClientSideBeaconModuleFactory(
        private val ssbEnabledForLive: Boolean,
        private val ssbEnabledForVod: Boolean,
        private val ssaiClientSideBeaconRepository: SsaiBeaconRepository,
        private val remoteLogger: SsaiBeaconListener?
    ) :
        Module.ModuleFactory {
        override fun createModule(coordinatorApi: CoordinatorApi): Module<SsaiModuleEvent> {
            return SsaiClientSideBeaconModule(
                ssbEnabledForLive = ssbEnabledForLive,
                ssbEnabledForVod = ssbEnabledForVod,
                ssaiClientSideBeaconRepository = ssaiClientSideBeaconRepository,
                remoteLogger = remoteLogger,
                coordinatorApi = coordinatorApi
            )
        }
    }
}
