/*
 * Turns the coordinator's event stream into Comscore output events for one playback and
 * republishes them through a single subject. flatMapOnInitAndMetadata hands over init stream data
 * and loaded metadata. An ineligible session then gets only a release event. An eligible one gets
 * a playback session built from the market-specific metadata pair, with start and end events
 * around the per-media events from buildOutputEvents. The upstream subscription starts in the
 * constructor, so output can flow before observe is called, and release tears it down.
 */
package com.veltavo.adtech.comscore.module

import com.veltavo.adtech.comscore.ComscoreMetadata
import com.veltavo.adtech.comscore.bootstrap.SessionFilter
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.flatMapOnInitAndMetadata
import com.veltavo.adtech.core.services.PlayerViewSizeProvider
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

internal class ComscoreModule(
    comscoreMetadata: ComscoreMetadata,
    coordinatorApi: CoordinatorApi,
    private val comscoreAdapter: ComscoreAdapter,
    userTrackingUseCase: SessionFilter,
    playerViewSizeProvider: PlayerViewSizeProvider
) : Module<ComscoreOutputEvent> {

    /**
     * Every upstream item, error and completion is forwarded here; as a PublishSubject it replays
     * nothing to subscribers that attach later.
     */
    private val outputSubject = PublishSubject.create<ComscoreOutputEvent>()

    private val upstreamDisposable: Disposable

    init {
        upstreamDisposable = coordinatorApi.events()
            .flatMapOnInitAndMetadata { loadedInitStreamData, loadedMetadata ->
                val sessionMetadata = loadedInitStreamData.sessionMetadata
                // For an eligible session with a supported market the order is StartAnalytics,
                // CreatePlaybackSession, the per-media events, then EndPlaybackSession once those
                // complete. Each startWith prepends, so the one called last comes out first. A
                // null pair from createMediaSession emits nothing.
                when {
                    !userTrackingUseCase.isEligible(sessionMetadata) ->
                        Observable.just<ComscoreOutputEvent>(ComscoreOutputEvent.ReleaseAnalytics)
                    else -> createMediaSession(
                        comscoreMetadata,
                        sessionMetadata,
                        loadedMetadata,
                        playerViewSizeProvider.getPlayerViewSize()
                    )?.let { (contentMetadata, adMetadataFactory) ->
                        buildOutputEvents(
                            coordinatorApi.events(),
                            adMetadataFactory,
                            loadedMetadata.streamType
                        )
                            .startWith(ComscoreOutputEvent.CreatePlaybackSession(contentMetadata))
                            .startWith(ComscoreOutputEvent.StartAnalytics)
                            .concatWith(Observable.just(ComscoreOutputEvent.EndPlaybackSession))
                    } ?: Observable.empty()
                }
            }
            .subscribe(
                { outputSubject.onNext(it) },
                { outputSubject.onError(it) },
                { outputSubject.onComplete() }
            )
    }

    override fun observe(): PublishSubject<ComscoreOutputEvent> = outputSubject

    override fun release() {
        // Disposing first stops upstream items from reaching the subject after it is completed
        // below.
        upstreamDisposable.dispose()
        comscoreAdapter.release()
        observe().onComplete()
    }
}
