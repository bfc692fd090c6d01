/*
 * Creates a PlaylistRecoveryUseCase. Unlike the other recovery use cases, it also takes a playlist
 * provider, read from the scope's DiscoveryVideoPlayer. Its other dependencies are the controller,
 * the PlayerEvent2 relay and the ErrorRecoveryHandler.
 */
package com.veltavo.di

import com.veltavo.errors.recovery.ErrorRecoveryHandler
import com.veltavo.errors.recovery.usecases.PlaylistRecoveryUseCase
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.qualifier.qualifier
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/** [PlaylistRecoveryUseCase] scoped instantiation. */
internal object PlaylistErrorRecoveryFactory : Function2<Scope, ParametersHolder, PlaylistRecoveryUseCase> {

    /**
     * getPlaylistProvider() is called once, when this factory runs, and that result is what the
     * use case receives. This step also requires the scope to supply a DiscoveryVideoPlayer.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): PlaylistRecoveryUseCase = PlaylistRecoveryUseCase(
        playlistProvider = p1.get<DiscoveryVideoPlayer>().getPlaylistProvider(),
        exoPlayerWrapper = p1.get<ExoPlayerController>(),
        playerStateEvent = p1.get<MetadataRelay<PlayerEvent2>>(qualifier = qualifier<PlayerEvent2>()),
        errorRecoveryUseCaseRegistrar = p1.get<ErrorRecoveryHandler>()
    )
}
