/*
 * Connects a NonceSource to the coordinator's event stream. On construction it waits for init data
 * and metadata through flatMapOnInitAndMetadata, asks SiteSessionFilter whether the session is
 * eligible, and only then forwards buildOutputEvents into one shared subject. An ineligible
 * session produces nothing. A second subscription on that same subject turns each event into
 * resume, pause or destroy on the adapter, so outside observers of observe() see exactly what the
 * adapter receives.
 */
package com.veltavo.adtech.googlepal.module

import com.veltavo.adtech.common.extensions.addTo
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.SiteSessionFilter
import com.veltavo.adtech.core.modules.events.flatMapOnInitAndMetadata
import com.veltavo.adtech.googlepal.adapter.NonceSource
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class GooglePalModule(
    val coordinatorApi: CoordinatorApi,
    private val palPlaybackAdapter: NonceSource,
    userTrackingUseCase: SiteSessionFilter,
) : Module<GooglePalModule.GooglePalModuleOutputEvent> {

    /**
     * This subject is both the public output and the source for routing, and upstream errors and
     * completion are pushed into it as well.
     */
    private val outputEvents = PublishSubject.create<GooglePalModuleOutputEvent>()
    private val disposables = CompositeDisposable()

    init {
        coordinatorApi.events().flatMapOnInitAndMetadata { loadedInitStreamData, _ ->
            if (userTrackingUseCase.isEligible(loadedInitStreamData.sessionMetadata)) buildOutputEvents(
                this.coordinatorApi.events()
            )
            else Observable.empty()
        }.subscribe(
            { observe().onNext(it) },
            { observe().onError(it) },
            { observe().onComplete() }
        ).addTo(disposables)

        // A PublishSubject does not replay, so this routing sees only events emitted after it
        // subscribes.
        observe().subscribe { event -> routeEvent(this.palPlaybackAdapter, event) }.addTo(disposables)
    }

    override fun observe(): PublishSubject<GooglePalModuleOutputEvent> {
        return outputEvents
    }

    /**
     * The when is exhaustive over the sealed class, so adding a subtype forces a new branch here.
     */
    private fun routeEvent( palPlaybackAdapter: NonceSource, event: GooglePalModuleOutputEvent, ) =
        when (event) {
            is GooglePalModuleOutputEvent.ResumedEvent -> palPlaybackAdapter.resume()
            is GooglePalModuleOutputEvent.PausedEvent -> palPlaybackAdapter.pause()
            is GooglePalModuleOutputEvent.StoppedEvent -> palPlaybackAdapter.destroy()
        }

    /**
     * Completing first lets observers receive onComplete before both subscriptions are disposed,
     * and the subject stays terminal afterwards.
     */
    override fun release() {
        observe().onComplete()
        disposables.dispose()
    }

    sealed class GooglePalModuleOutputEvent : OutputEvent {
        object StoppedEvent : GooglePalModuleOutputEvent()
        object PausedEvent : GooglePalModuleOutputEvent()
        object ResumedEvent : GooglePalModuleOutputEvent()
    }

    /**
     * Every module it creates shares the same adapter and filter instances.
     */
    class GooglePalModuleFactory(
        private val palPlaybackAdapter: NonceSource,
        private val userTrackingUseCase: SiteSessionFilter,
    ) : Module.ModuleFactory {
        override fun createModule(coordinatorApi: CoordinatorApi): Module<*> {
            return GooglePalModule(coordinatorApi, palPlaybackAdapter, userTrackingUseCase)
        }
    }
}
