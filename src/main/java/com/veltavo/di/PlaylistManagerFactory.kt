package com.veltavo.di

import com.veltavo.playlist.DefaultMediaItemLoader
import com.veltavo.playlist.MediaItemLoader
import com.veltavo.utils.connectivity.StreamOverMobileUseCase
import com.veltavo.utils.session.SessionManager
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.PlayerEvent
import discovery.koin.core.qualifier.TypeQualifier
import discovery.koin.core.scope.Scope

/**
 * Resolves the media item loader. The relay and publisher come from bindings keyed by
 * PlayerEvent2 and PlayerEvent types respectively; swapping qualifiers would wire the wrong event
 * streams. Order matches the constructor.
 */
object PlaylistManagerFactory {
  inline operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): MediaItemLoader =
    DefaultMediaItemLoader(
      scope.get<MetadataRelay<PlayerEvent2>>(qualifier = TypeQualifier(type = PlayerEvent2::class), parameters = null),
      scope.get<EventPublisher<PlayerEvent>>(qualifier = TypeQualifier(type = PlayerEvent::class), parameters = null),
      scope.get<SessionManager>(qualifier = null, parameters = null),
      scope.get<StreamOverMobileUseCase>(qualifier = null, parameters = null))
}
