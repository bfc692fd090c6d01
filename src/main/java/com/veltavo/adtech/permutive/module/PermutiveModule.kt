/*
 * Links the Permutive adapter to the coordinator by setting the user identity and sending mapped
 * events into the output subject that the adapter receives. Both coordinator subscriptions are
 * made in the constructor and share one CompositeDisposable. For each init and metadata pair, an
 * eligible session gets a Start event with the video duration, followed by the merged chapter,
 * pause and progress events; an ineligible session gets nothing.
 */
package com.veltavo.adtech.permutive.module

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.extensions.addTo
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.GdprSessionFilter
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.LoadedInitStreamData
import com.veltavo.adtech.core.modules.events.flatMapOnInitAndMetadata
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

internal class PermutiveModule(
    private val adapter: PermutiveAdapter,
    private val userTrackingUseCase: GdprSessionFilter,
    private val coordinatorApi: CoordinatorApi,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.default()
) : Module<PermutiveModuleOutputEvent> {

    private val outputSubject: PublishSubject<PermutiveModuleOutputEvent> = PublishSubject.create()

    private val disposables = CompositeDisposable()

    init {
        coordinatorApi.events()
            .ofType(LoadedInitStreamData::class.java)
            .subscribeOn(schedulerProvider.io())
            .subscribe { loadedInitStreamData ->
                notifyIdentity(loadedInitStreamData)
            }
            .addTo(disposables)

        // This runs before the event subscription below, so the adapter is already subscribed when
        // mapped events arrive, because a PublishSubject does not replay earlier events.
        adapter.publish(observe())

        // This subscription is added to disposables, so release() stops it.
        coordinatorApi.events()
            .flatMapOnInitAndMetadata { loadedInitStreamData, loadedMetadata ->
                if (userTrackingUseCase.isEligible(loadedInitStreamData.sessionMetadata)) {
                    // Each mapper is called once here, so each one keeps its own local state.
                    val chapterEvents = mapChapterEvents(coordinatorApi.events())
                    val pauseEvents = mapPauseEvents(coordinatorApi.events())
                    val progressEvents =
                        mapProgressEvents(coordinatorApi.events(), Duration(5000))
                    Observable.merge(pauseEvents, chapterEvents, progressEvents)
                        .startWith(PermutiveModuleOutputEvent.Start(loadedMetadata.videoMetadata.duration))
                } else {
                    Observable.empty<PermutiveModuleOutputEvent>()
                }
            }
            .observeOn(schedulerProvider.io())
            .subscribe({ observe().onNext(it) }, { observe().onError(it) }, { observe().onComplete() })
            .addTo(disposables)
    }

    private fun notifyIdentity(loadedInitStreamData: LoadedInitStreamData) {
        if (userTrackingUseCase.isEligible(loadedInitStreamData.sessionMetadata)) {
            // The identity is set only for an eligible session whose user has a user id.
            loadedInitStreamData.sessionMetadata.user?.userId?.let { adapter.setIdentity(it) }
        }
    }

    override fun observe(): PublishSubject<PermutiveModuleOutputEvent> = outputSubject

    override fun release() {
        adapter.release()
        disposables.dispose()
    }

    internal class PermutiveModuleFactory(
        private val adapter: PermutiveAdapter,
        private val userTrackingUseCase: GdprSessionFilter
    ) : Module.ModuleFactory {
        /**
         * Uses the default SchedulerProvider.
         */
        override fun createModule(coordinatorApi: CoordinatorApi): Module<Any> =
            PermutiveModule(adapter, userTrackingUseCase, coordinatorApi)
    }
}
