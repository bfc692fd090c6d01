/*
 * Forwards BraneLio interactive-ad errors from the coordinator's event stream to this module's
 * output subject, delivering them on the computation scheduler. The subscription is made in the
 * constructor, so events flow as soon as the module exists; release stops it and completes the
 * output.
 */
package com.veltavo.adtech.branelio.module

import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

class BraneLioModule(
    private val coordinatorApi: CoordinatorApi,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.default(),
) : Module<BraneLioModuleEvent> {

    class BraneLioModuleFactory : Module.ModuleFactory {
        override fun createModule(coordinatorApi: CoordinatorApi) =
            BraneLioModule(coordinatorApi)
    }

    /**
     * A PublishSubject replays nothing, so subscribers miss events emitted before they subscribe.
     */
    private val output = PublishSubject.create<BraneLioModuleEvent>()

    private val coordinatorSubscription: Disposable

    init {
        coordinatorSubscription = coordinatorApi.events()
            .ofBraneLioErrors()
            .observeOn(schedulerProvider.computation())
            .subscribe(output::onNext, output::onError, output::onComplete)
    }

    override fun observe(): PublishSubject<BraneLioModuleEvent> = output

    /**
     * Completing the output ends it for every downstream subscriber; the upstream coordinator
     * subscription is disposed here.
     */
    override fun release() {
        coordinatorSubscription.dispose()
        observe().onComplete()
    }
}
