package com.veltavo.eventstreamcast.di

import com.veltavo.eventstreamcast.mapper.EventStreamConfigMapper
import com.veltavo.player.cast.interactor.CastInteractor
import discovery.koin.dsl.module

/**
 * Koin DI module for EventStreamCast library.
 */
internal object DiModule {
  /**
   * Both are factories, so every injection gets a new instance rather than a shared one.
   */
  val koinModule = module {
    factory { CastInteractor.provider() }
    factory { EventStreamConfigMapper() }
  }
}
