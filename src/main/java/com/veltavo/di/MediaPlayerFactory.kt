/*
 * Assembles the ExoPlayer controller from eleven scope bindings. Each dependency is first resolved
 * into a local, so these statements fix the lookup order, not the constructor's argument order.
 * All eleven are then passed to the constructor in its own order.
 */
package com.veltavo.di

import android.content.Context
import com.veltavo.debugoverlay.DebugOverlayAttacher
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.exoplayer.ExoPlayerLifecycleObserver
import com.veltavo.exoplayer.PlayerEventListener
import com.veltavo.exoplayer.PlayerFeatureConfig
import com.veltavo.exoplayer.PlayerStateSaver
import com.veltavo.exoplayer.SeekMediator
import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.mediasession.MediaSessionManager
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.utils.playback.PlaybackStopUseCase
import discovery.koin.core.scope.Scope

internal object MediaPlayerFactory {
  inline operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): ExoPlayerController {
    // Dependencies are resolved in this order; the state saver is resolved before the lifecycle observer.
    val eventListener = scope.get<PlayerEventListener>(qualifier = null, parameters = null)
    // Resolved second but passed ninth, after the media session manager.
    val featureConfig = scope.get<PlayerFeatureConfig>(qualifier = null, parameters = null)
    val stateSaver = scope.get<PlayerStateSaver>(qualifier = null, parameters = null)
    val lifecycleObserver = scope.get<ExoPlayerLifecycleObserver>(qualifier = null, parameters = null)
    val castInteractor = scope.get<CastInteractor>(qualifier = null, parameters = null)
    val positionMapper = scope.get<CastPositionMapper>(qualifier = null, parameters = null)
    val playbackStopUseCase = scope.get<PlaybackStopUseCase>(qualifier = null, parameters = null)
    val mediaSessionManager = scope.get<MediaSessionManager>(qualifier = null, parameters = null)
    // Resolved ninth but passed second, right after the event listener.
    val seekMediator = scope.get<SeekMediator>(qualifier = null, parameters = null)
    val debugOverlayAttacher = scope.get<DebugOverlayAttacher>(qualifier = null, parameters = null)
    // The Android Context is resolved last and is also the final constructor argument.
    val context = scope.get<Context>(qualifier = null, parameters = null)
    // Each local appears exactly once here, so all eleven resolved dependencies reach the
    // controller.
    return ExoPlayerController(
      eventListener,
      seekMediator,
      lifecycleObserver,
      stateSaver,
      castInteractor,
      positionMapper,
      playbackStopUseCase,
      mediaSessionManager,
      featureConfig,
      debugOverlayAttacher,
      context)
  }
}
