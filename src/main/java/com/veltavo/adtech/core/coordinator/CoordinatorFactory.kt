/*
 * Builds one PlaybackCoordinator per player, all sharing the factory's config and scheduler
 * provider, which by default gives the Rx io and computation schedulers and the Android main
 * thread.
 */
package com.veltavo.adtech.core.coordinator

import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.models.TimedMetadata
import com.veltavo.adtech.core.modules.Module
import io.reactivex.Observable

/**
 * Builds a [PlaybackCoordinator] per player from one shared config.
 */
class CoordinatorFactory(
    private val config: CoordinatorConfig,
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.default()
) {
    /**
     * Each call builds a new coordinator and passes the player's events, timed metadata and module
     * factories through unchanged.
     */
    fun createCoordinator(
        playerAdapterEvents: Observable<PlayerEvent>,
        timedMetadata: Observable<List<TimedMetadata>>,
        moduleFactories: List<Module.ModuleFactory>
    ): PlaybackCoordinator =
        PlaybackCoordinator(config, playerAdapterEvents, timedMetadata, moduleFactories, schedulerProvider)
}
