package com.veltavo.di

import com.veltavo.cast.CastErrorHandler
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2
import discovery.koin.core.qualifier.TypeQualifier
import discovery.koin.core.scope.Scope

object CastErrorHandlerFactory {
  /**
   * The metadata relay is the PlayerEvent2-qualified binding, the same one the media item loader
   * receives, so both share one relay.
   */
  inline operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): CastErrorHandler =
      CastErrorHandler(
          scope.get<CastInteractor>(qualifier = null, parameters = null),
          scope.get<MetadataRelay<PlayerEvent2>>(qualifier = TypeQualifier(type = PlayerEvent2::class), parameters = null),
      )
}
