/*
 * Builds the player debug view manager from the scope's SharedPreferences and PlayerEventListener,
 * both resolved without a qualifier and passed in that order.
 */
package com.veltavo.di

import android.content.SharedPreferences
import com.veltavo.debugoverlay.PlayerDebugViewManager
import com.veltavo.exoplayer.PlayerEventListener
import discovery.koin.core.scope.Scope

/**
 * Internal, so code outside this module cannot call it.
 */
internal object DebugOverlayFactory {
  inline operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): PlayerDebugViewManager =
      PlayerDebugViewManager(
          scope.get<SharedPreferences>(qualifier = null, parameters = null),
          scope.get<PlayerEventListener>(qualifier = null, parameters = null)
      )
}
