/*
 * Exposes Innovid errors from the coordinator stream as a module. Construction subscribes at once
 * and republishes through a PublishSubject, so observers get only events emitted after they
 * subscribe. release() ends the upstream subscription and completes the subject.
 */
package com.veltavo.adtech.innovid.module

import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.Module.ModuleFactory
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class InnovidModule(coordinatorApi: CoordinatorApi) : Module<InnovidEvent> {
    class InnovidModuleFactory : ModuleFactory {
        @Suppress("UNCHECKED_CAST")
        override fun createModule(coordinatorApi: CoordinatorApi): Module<Any> =
            InnovidModule(coordinatorApi) as Module<Any>
    }

    private val events: Subject<InnovidEvent> = PublishSubject.create()
    override fun observe(): Subject<InnovidEvent> = events

    private val upstream: Disposable

    init {
        // Forwarding every signal to the subject means completion or error of the coordinator stream
        // also ends this module's stream.
        upstream = coordinatorApi.events()
            .filterInnovidErrors()
            .subscribe({ events.onNext(it) }, { events.onError(it) }, { events.onComplete() })
    }

    /**
     * Disposing first stops upstream delivery before completion; once completed, the subject
     * ignores any later emissions.
     */
    override fun release() {
        upstream.dispose()
        events.onComplete()
    }
}
