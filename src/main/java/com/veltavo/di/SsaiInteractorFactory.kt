/*
 * Builds a CastPositionMapper whose only dependency is the scope's unqualified CastInteractor
 * binding.
 */
package com.veltavo.di

import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.player.cast.interactor.CastInteractor
import discovery.koin.core.scope.Scope

/**
 * Internal, so callers outside this module cannot use it.
 */
internal object SsaiInteractorFactory {
  inline operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): CastPositionMapper =
      CastPositionMapper(
          scope.get<CastInteractor>(qualifier = null, parameters = null)
      )
}
