/*
 * Turns coordinator events into Kantar player events for one player session. In init it subscribes
 * to the coordinator's events, and the flatMapOnInitAndMetadata lambda gets the loaded init stream
 * data and metadata. If GdprSessionFilter finds the session eligible, it picks an attribute
 * builder by market and a playback module whose output events are passed on. Those events are
 * moved to the main scheduler and pushed into the adapter's event subject, which observe()
 * exposes. release() ends that subscription and then frees the adapter, and Factory gives each new
 * module its own adapter.
 */
package com.veltavo.adtech.kantar.module

import android.content.Context
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.GdprSessionFilter
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.flatMapOnInitAndMetadata
import com.veltavo.adtech.core.services.PlayerViewSizeProvider
import com.veltavo.adtech.kantar.adapter.KantarModuleAdapter
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

class KantarModule2(
    private val coordinatorApi: CoordinatorApi,
    private val config: KantarModuleSettings,
    private val adapter: KantarModule,
    private val userTrackingUseCase: GdprSessionFilter,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.default()
) : Module<Any> {

    /**
     * This is the adapter's own subject, so the adapter's listeners and this module's observers
     * see the same stream. Because it is a PublishSubject, late subscribers miss earlier events,
     * and a forwarded onError or onComplete ends it for good.
     */
    private val eventSubject: io.reactivex.subjects.PublishSubject<PlayerEvent> = adapter.events

    /**
     * Set once in init and kept only so that release() can dispose it.
     */
    private val coordinatorSubscription: Disposable

    init {
        // The subscription starts in the constructor, so events can flow before anyone calls
        // observe().
        coordinatorSubscription = coordinatorApi.events()
            .flatMapOnInitAndMetadata { loadedInitStreamData, loadedMetadata ->
                if (userTrackingUseCase.isEligible(loadedInitStreamData.sessionMetadata)) {
                    // Merges the stream type and video metadata from the loaded metadata with the
                    // client settings.
                    val attributeConfig = KantarAttributeConfig(
                        streamType = loadedMetadata.streamType,
                        videoMetadata = loadedMetadata.videoMetadata,
                        clientConfig = config
                    )

                    // Each listed market maps to its own builder. Any other market, or one not
                    // listed here, falls through to FixedAttributeBuilder.
                    val paramsProvider = when (config.marketCode) {
                        Market.DK -> ContentParamsProvider(attributeConfig)
                        Market.NO -> LiveParamsProvider(attributeConfig)
                        Market.FI -> ClipParamsProvider(attributeConfig)
                        Market.UK -> StreamAttributeBuilder(attributeConfig)
                        else -> FixedAttributeBuilder(attributeConfig)
                    }

                    // Only UK uses ContentPlaybackModule, and DK, NO, FI and every other market
                    // use AdsPlaybackModule. Each module opens its own new coordinatorApi.events()
                    // stream.
                    when (config.marketCode) {
                        Market.UK -> ContentPlaybackModule(
                            inputEvents = coordinatorApi.events(),
                            loadedMetadata = loadedMetadata,
                            adapter = adapter,
                            config = config,
                            attributeBuilder = paramsProvider
                        ).getOutputEvents()
                        else -> AdsPlaybackModule(
                            inputEvents = coordinatorApi.events(),
                            loadedMetadata = loadedMetadata,
                            adapter = adapter,
                            config = config,
                            attributeBuilder = paramsProvider
                        ).getOutputEvents()
                    }
                } else {
                    // Ineligible sessions add nothing to the subject for this init and metadata
                    // pair.
                    Observable.empty<PlayerEvent>()
                }
            }
            .observeOn(schedulerProvider.main())
            .subscribe(eventSubject::onNext, eventSubject::onError, eventSubject::onComplete)
    }

    override fun observe(): io.reactivex.subjects.PublishSubject<PlayerEvent> = eventSubject

    /**
     * The subscription made in init is disposed and the adapter is released.
     */
    override fun release() {
        // Disposing first stops the coordinator chain from pushing more events into the adapter's
        // subject before the adapter is released.
        coordinatorSubscription.dispose()
        adapter.release()
    }

    /**
     * Holds the shared settings and services. Each createModule call builds a fresh
     * KantarModuleAdapter, and the scheduler provider is left at its default.
     */
    class Factory(
        private val config: KantarModuleSettings,
        private val context: Context,
        private val playerViewSizeProvider: PlayerViewSizeProvider,
        private val userTrackingUseCase: GdprSessionFilter,
    ) : Module.ModuleFactory {
        override fun createModule(coordinatorApi: CoordinatorApi): Module<Any> = KantarModule2(
            coordinatorApi = coordinatorApi,
            config = config,
            adapter = KantarModuleAdapter(context, playerViewSizeProvider),
            userTrackingUseCase = userTrackingUseCase
        )
    }
}
