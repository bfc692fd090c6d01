/*
 * Builds the pause ad controller from the same four dependencies as the interactive ad controller,
 * in the same order: player, overlay state manager, SSAI ads player and overlay reset publisher.
 */
package com.veltavo.di

import com.veltavo.ads.pausead.PauseAdController
import com.veltavo.overlay.OverlayEvent
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.ads.ssai.SsaiAdsPlayer
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.EventPublisher
import discovery.koin.core.qualifier.TypeQualifier
import discovery.koin.core.scope.Scope

internal object PauseAdsFactory {
  /**
   * The reset publisher is looked up under the OverlayResetEvent type qualifier; the other three
   * lookups use unqualified bindings.
   */
  inline operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): PauseAdController =
    PauseAdController(
      scope.get<DiscoveryVideoPlayer>(qualifier = null, parameters = null),
      scope.get<OverlayStateManager>(qualifier = null, parameters = null),
      scope.get<SsaiAdsPlayer>(qualifier = null, parameters = null),
      scope.get<EventPublisher<OverlayEvent.OverlayResetEvent>>(qualifier = TypeQualifier(type = OverlayEvent.OverlayResetEvent::class), parameters = null))
}
