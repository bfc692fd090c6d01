/*
 * Declares the Koin definitions for the cast library; both are factories, so each request runs its
 * block again.
 */
package com.veltavo.eventstreamcast.di

import com.veltavo.eventstreamcast.mapper.EventStreamConfigMapper
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.player.cast.utils.GoogleCastInitializer
import discovery.koin.android.ext.koin.androidContext
import discovery.koin.dsl.module

/**
 * Koin DI module for EventStreamCast library.
 */
internal object DiModule {
  val koinModule = module {
    factory {
      // Cast dependencies are initialized on every interactor request, before the interactor is
      // fetched.
      CastDependencies.initialize(androidContext(), GoogleCastInitializer)
      CastInteractor.getInteractor()
    }
    factory { EventStreamConfigMapper() }
  }
}
