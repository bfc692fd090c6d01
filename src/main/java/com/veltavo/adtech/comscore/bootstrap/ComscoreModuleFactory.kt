/*
 * Builds the factory that wires a Comscore analytics adapter to a Comscore module for each
 * coordinator. Both share one PublishSubject: the adapter is handed the subject, and later the
 * module's observable is subscribed into it, so events the module emits reach the adapter.
 * Construction order matters, because the subject must exist before both objects and the
 * subscription can only be made once the module exists. SessionFilter is passed to the module to
 * decide which sessions are eligible for user tracking.
 */
package com.veltavo.adtech.comscore.bootstrap

import android.content.Context
import com.veltavo.adtech.comscore.ComscoreMetadata
import com.veltavo.adtech.comscore.adapter.ComscoreAnalyticsAdapter
import com.veltavo.adtech.comscore.adapter.createStreamingAnalytics
import com.veltavo.adtech.comscore.module.ComscoreModule
import com.veltavo.adtech.comscore.module.ComscoreOutputEvent
import com.veltavo.adtech.core.modules.Module.ModuleFactory
import com.veltavo.adtech.core.services.PlayerViewSizeProvider
import io.reactivex.subjects.PublishSubject

internal object ComscoreModuleFactory {
    fun createModuleFactory(
        config: ComscoreMetadata,
        appContext: Context,
        playerViewSizeProvider: PlayerViewSizeProvider,
    ): ModuleFactory {
        // Each call of this lambda builds a fresh subject, adapter and module. Only config,
        // appContext and playerViewSizeProvider are shared across coordinators.
        return ModuleFactory { coordinatorApi ->

            val outputEvents = PublishSubject.create<ComscoreOutputEvent>()

            val adapter = ComscoreAnalyticsAdapter(
                config = config,
                appContext = appContext,
                streamingAnalyticsFactory = { createStreamingAnalytics(config) },
                moduleOutputEvents = outputEvents
            )

            val module = ComscoreModule(
                comscoreMetadata = config,
                coordinatorApi = coordinatorApi,
                comscoreAdapter = adapter,
                userTrackingUseCase = SessionFilter(),
                playerViewSizeProvider = playerViewSizeProvider
            )

            // This subscription closes the loop from module to adapter. A PublishSubject does not
            // replay, so the adapter only sees events emitted after its own subscription to
            // outputEvents.
            module.observe().subscribe(outputEvents)

            module
        }
    }
}
