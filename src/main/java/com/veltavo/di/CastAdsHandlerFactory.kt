/*
 * Builds a CastAdsHandler from the scope's unqualified DiscoveryVideoPlayer and CastInteractor
 * bindings, resolved and passed in that order; because invoke is inline, its body expands at each
 * call site.
 */
package com.veltavo.di

import com.veltavo.cast.ads.CastAdsHandler
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import discovery.koin.core.scope.Scope

object CastAdsHandlerFactory {
  inline operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): CastAdsHandler =
      CastAdsHandler(
          scope.get<DiscoveryVideoPlayer>(qualifier = null, parameters = null),
          scope.get<CastInteractor>(qualifier = null, parameters = null)
      )
}
