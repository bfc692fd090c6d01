/*
 * Creates a fresh ExoPlayerLifecycleObserver with no dependencies; nothing is read from the scope.
 */
package com.veltavo.di

import com.veltavo.exoplayer.ExoPlayerLifecycleObserver
import discovery.koin.core.scope.Scope

object ExoPlayerLifecycleObserverFactory {
  inline operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): ExoPlayerLifecycleObserver =
      ExoPlayerLifecycleObserver()
}
