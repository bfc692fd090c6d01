/*
 * Holds one lazily built Koin container that loads DiModule with a given Android context and
 * reuses it until stopKoin closes and clears it.
 */
package com.veltavo.eventstreamcast.di

import android.content.Context
import discovery.koin.android.ext.koin.androidContext
import discovery.koin.core.Koin
import discovery.koin.dsl.koinApplication

/**
 * Manages the application wide Koin DI application.
 */
internal object KoinManager {
  private var koinApplication: Koin? = null

  /**
   * Synchronized so concurrent first calls build only one container; once one exists, the passed
   * context is ignored.
   */
  @Synchronized
  fun getOrCreateKoin(context: Context): Koin =
    koinApplication
      ?: koinApplication(
        appDeclaration = {
          androidContext(context)
          modules(listOf(DiModule.koinModule))
        },
      ).koin.also {
        koinApplication = it
      }

  fun stopKoin() {
    koinApplication?.close()
    koinApplication = null
  }
}
