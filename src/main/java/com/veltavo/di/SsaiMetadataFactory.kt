/*
 * Builds a TimedMetadataHandlerFactory backed by the scope's unqualified SsaiAdsPlayer, its single
 * constructor argument.
 */
package com.veltavo.di

import com.veltavo.ads.ssai.SsaiAdsPlayer
import com.veltavo.manifest.metadata.TimedMetadataHandlerFactory
import discovery.koin.core.scope.Scope

internal object SsaiMetadataFactory {
  /**
   * Inline, so the lookup and construction expand at each call site.
   */
  inline operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): TimedMetadataHandlerFactory =
      TimedMetadataHandlerFactory(
          scope.get<SsaiAdsPlayer>(qualifier = null, parameters = null),
      )
}
