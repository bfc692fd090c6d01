/*
 * Builds the VideoAboutToEndManager from the scope's player events observable, cast position
 * mapper and tracking helper, resolved without qualifiers in constructor order.
 */
package com.veltavo.di

import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.exoplayer.VideoAboutToEndManager
import com.veltavo.presenter.PlayerEventsObservable
import com.veltavo.utils.TrackingHelper
import discovery.koin.core.scope.Scope

internal object VideoAboutToEndManagerFactory {
  /**
   * The CastPositionMapper resolved here is the same type that SsaiInteractorFactory builds from a
   * CastInteractor.
   */
  inline operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): VideoAboutToEndManager =
    VideoAboutToEndManager(
      scope.get<PlayerEventsObservable>(qualifier = null, parameters = null),
      scope.get<CastPositionMapper>(qualifier = null, parameters = null),
      scope.get<TrackingHelper>(qualifier = null, parameters = null))
}
