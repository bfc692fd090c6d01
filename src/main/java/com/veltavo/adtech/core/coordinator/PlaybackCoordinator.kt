/*
 * Connects player events, ad modules and module inputs through shared Rx streams. Modules built
 * from the factories emit into adModuleEvents, which feeds the state helper's timeline and the
 * playback streams. Those streams, plus a LoadedInitStreamData for each session start, are
 * published on moduleInputs. Content positions derived from moduleInputs after loaded metadata are
 * cached for currentPosition. release ends moduleInputs, drops the subscriptions and releases each
 * module.
 */
package com.veltavo.adtech.core.coordinator

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.coordinator.helpers.PlaybackStateHelper
import com.veltavo.adtech.core.coordinator.observables.buildPlaybackStreams
import com.veltavo.adtech.core.coordinator.observables.observeContentPositions
import com.veltavo.adtech.core.models.TimedMetadata
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.ModuleCoordinatorApi
import com.veltavo.adtech.core.modules.events.BaseEvent
import com.veltavo.adtech.core.modules.events.LoadedInitStreamData
import com.veltavo.adtech.core.modules.events.flatMapOnLoadedMetadata
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber

class PlaybackCoordinator(
    config: CoordinatorConfig,
    playerAdapterEvents: Observable<PlayerEvent>,
    override val timedMetadata: Observable<List<TimedMetadata>>,
    moduleFactories: List<Module.ModuleFactory>,
    schedulerProvider: SchedulerProvider = SchedulerProvider.default(),
) : CoordinatorApi, ModuleCoordinatorApi {

    override val heartbeatStep: Duration = config.heartbeatStep

    /**
     * All downstream subscribers receive player events on the computation scheduler.
     */
    val playerEvents = playerAdapterEvents.observeOn(schedulerProvider.computation())

    override val moduleInputs = PublishSubject.create<BaseEvent>()

    override val adModuleEvents = PublishSubject.create<Any>()

    private val stateHelper = PlaybackStateHelper(playerEvents, adModuleEvents)
    override val timeline = stateHelper.observeTimeline()

    private val positionSubject = BehaviorSubject.create<StreamPosition>()

    // Falls back to -1 until a content position has been observed
    override val currentPosition get() = positionSubject.value ?: StreamPosition(-1)

    private val disposables = CompositeDisposable()
    /**
     * Modules get this coordinator before init runs, so only properties declared above this line
     * are set when createModule is called.
     */
    private val modules = moduleFactories.map { it.createModule(this) }

    init {
        disposables.add(moduleInputs.subscribe { logModuleInput(it) })

        val streamingSessionStarted = playerEvents.ofType(PlayerEvent.StreamingSessionStarted::class.java)
        // mergeDelayError holds back a module's error until every other module stream terminates,
        // then forwards it as onError. adModuleEvents completes only after all modules complete.
        disposables.add(
            Observable.mergeDelayError(modules.map { it.observe() }).subscribe(
                { adModuleEvents.onNext(it) },
                { adModuleEvents.onError(it) },
                { adModuleEvents.onComplete() }
            )
        )

        // Terminal events from either merged source end moduleInputs for all modules.
        disposables.add(
            Observable.merge(
                streamingSessionStarted.map { LoadedInitStreamData(it.session) },
                buildPlaybackStreams(config, playerEvents, adModuleEvents, stateHelper)
            ).subscribe(
                { moduleInputs.onNext(it) },
                { moduleInputs.onError(it) },
                { moduleInputs.onComplete() }
            )
        )

        // The subject is subscribed directly, so it also takes this chain's error or completion.
        moduleInputs.flatMapOnLoadedMetadata { observeContentPositions(moduleInputs, it) }
            .subscribe(positionSubject)
    }

    fun release() {
        // Completing first lets moduleInputs subscribers see onComplete. Later emissions into the
        // completed subject are dropped.
        moduleInputs.onComplete()
        disposables.clear()
        modules.forEach { it.release() }
    }

    companion object {
        private fun logModuleInput(it: BaseEvent) {
            Timber.d("${it}")
        }
    }
}
