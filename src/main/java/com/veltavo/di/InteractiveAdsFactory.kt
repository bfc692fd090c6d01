/*
 * Builds the interactive ad controller from the scope's player, overlay state manager, SSAI ads
 * player and overlay reset event publisher, passed in that constructor order.
 */
package com.veltavo.di

import com.veltavo.ads.interactive.InteractiveAdController
import com.veltavo.overlay.OverlayEvent
import com.veltavo.overlay.extraoverlay.OverlayStateManager
import com.veltavo.ads.ssai.SsaiAdsPlayer
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.EventPublisher
import discovery.koin.core.qualifier.TypeQualifier
import discovery.koin.core.scope.Scope

internal object InteractiveAdsFactory {
  /**
   * Only the publisher lookup carries a qualifier. The OverlayResetEvent class key selects the
   * publisher bound under that type, not an unqualified EventPublisher binding.
   */
  inline operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): InteractiveAdController =
    InteractiveAdController(
      scope.get<DiscoveryVideoPlayer>(qualifier = null, parameters = null),
      scope.get<OverlayStateManager>(qualifier = null, parameters = null),
      scope.get<SsaiAdsPlayer>(qualifier = null, parameters = null),
      scope.get<EventPublisher<OverlayEvent.OverlayResetEvent>>(qualifier = TypeQualifier(type = OverlayEvent.OverlayResetEvent::class),
          parameters = null))
}
