package com.veltavo.adtech.integrations.player.adui.aduisignaling

import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.Module.ModuleFactory
import com.veltavo.adtech.core.modules.events.flatMapOnLoadedMetadata
import com.veltavo.adtech.integrations.player.adui.aduisignaling.observables.adBreakOutputs
import com.veltavo.adtech.integrations.player.adui.aduisignaling.observables.mergeSeekEndEvents
import io.reactivex.Observable

/**
 * UI Signaling Module.
 *
 * It provides a stream of [AdUiSignalingModuleOutputEvent]s which can be then manipulated to map those events to player's
 * plugin-specific ones.
 */
internal class AdUiSignalingModule(
    coordinatorApi: CoordinatorApi,
) : Module<AdUiSignalingModuleOutputEvent> {
    /**
     * The subject is handed to callers by observe() and receives every merged signal from init.
     */
    private val signals = io.reactivex.subjects.PublishSubject.create<AdUiSignalingModuleOutputEvent>()
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    class Factory : ModuleFactory {
        override fun createModule(coordinatorApi: CoordinatorApi): Module<Any> {
            return AdUiSignalingModule(coordinatorApi)
        }
    }

    /**
     * Signals are built only after metadata has loaded, merging break outputs with seek-end events
     * that also read the coordinator output.
     */
    init {
        disposables.add(coordinatorApi.events()
            .flatMapOnLoadedMetadata {
                Observable.merge(
                    coordinatorApi.events().adBreakOutputs(),
                    mergeSeekEndEvents(coordinatorApi.events(), coordinatorApi.output()),
                )
            }
            .subscribe({ signals.onNext(it) }, { signals.onError(it) }, { signals.onComplete() }))
    }

    override fun observe(): io.reactivex.subjects.PublishSubject<AdUiSignalingModuleOutputEvent> = signals
    /**
     * Only the disposables container is disposed; the subscription made in init is added to
     * it.
     */
    override fun release() {
        disposables.dispose()
    }
}
