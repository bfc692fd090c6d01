package com.veltavo.adtech.kantar.module

import android.content.Context
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.GdprSessionFilter
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.flatMapOnInitAndMetadata
import com.veltavo.adtech.core.services.PlayerViewSizeProvider
import com.veltavo.adtech.kantar.adapter.KantarModuleAdapterImpl
import io.reactivex.Observable

class KantarModule2(
    private val coordinatorApi: CoordinatorApi,
    private val config: KantarModuleSettings,
    private val adapter: KantarModuleAdapter,
    private val userTrackingUseCase: GdprSessionFilter,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.create()
) : Module<Any> {

    /**
     * The adapter owns this subject; every event produced below is pushed into it and re-exposed
     * by observe().
     */
    private val eventSubject: io.reactivex.subjects.PublishSubject<PlayerEvent> = adapter.getEvents()

    init {
        coordinatorApi.events()
            .flatMapOnInitAndMetadata { loadedInitStreamData, loadedMetadata ->
                if (userTrackingUseCase.isEligible(loadedInitStreamData.sessionMetadata)) {
                    val attributeConfig = KantarAttributeConfig(
                        streamType = loadedMetadata.streamType,
                        videoMetadata = loadedMetadata.videoMetadata,
                        moduleSettings = config
                    )

                    // Market picks the params provider; any market not listed falls back to
                    // FixedAttributeBuilder.
                    val paramsProvider = when (config.market) {
                        Market.DK -> ContentParamsProvider(attributeConfig)
                        Market.NO -> LiveParamsProvider(attributeConfig)
                        Market.FI -> ClipParamsProvider(attributeConfig)
                        Market.UK -> StreamAttributeBuilder(attributeConfig)
                        else -> FixedAttributeBuilder(attributeConfig)
                    }

                    // Only the UK market uses ContentPlaybackModule; every other market, including
                    // DK, NO and FI, goes through AdsPlaybackModule.
                    when (config.market) {
                        // The sub-module subscribes to the coordinator events again on its own, so
                        // it sees the live stream rather than only the init and metadata events.
                        Market.UK -> ContentPlaybackModule(
                            events = coordinatorApi.events(),
                            metadata = loadedMetadata,
                            adapter = adapter,
                            moduleSettings = config,
                            paramsProvider = paramsProvider
                        ).outputEvents()
                        else -> AdsPlaybackModule(
                            events = coordinatorApi.events(),
                            metadata = loadedMetadata,
                            adapter = adapter,
                            moduleSettings = config,
                            paramsProvider = paramsProvider
                        ).outputEvents()
                    }
                } else {
                    Observable.empty<PlayerEvent>()
                }
            }
            .observeOn(schedulerProvider.scheduler())
            .subscribe(observe())
    }

    override fun observe(): io.reactivex.subjects.PublishSubject<PlayerEvent> = eventSubject

    /**
     * Only the adapter is released; the subscription made in init is not disposed here.
     */
    override fun release() {
        adapter.release()
    }

    class Factory(
        private val config: KantarModuleSettings,
        private val context: Context,
        private val playerViewSizeProvider: PlayerViewSizeProvider,
        private val userTrackingUseCase: GdprSessionFilter,
    ) : Module.ModuleFactory {
        /**
         * Each call builds a fresh adapter, so modules never share adapter state.
         */
        override fun createModule(coordinatorApi: CoordinatorApi): Module<Any> = KantarModule2(
            coordinatorApi = coordinatorApi,
            config = config,
            adapter = KantarModuleAdapterImpl(context, playerViewSizeProvider),
            userTrackingUseCase = userTrackingUseCase
        )
    }
}
