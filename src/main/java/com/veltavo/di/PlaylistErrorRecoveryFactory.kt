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
private object PlaylistErrorRecoveryFactory : Function2<Scope, ParametersHolder, PlaylistRecoveryUseCase> {

    /**
     * The playlist manager is taken from the resolved DiscoveryVideoPlayer, so this forces the
     * player and its whole dependency graph to be built first. Like the other recovery factories,
     * the relay uses the PlayerEvent2 qualifier.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): PlaylistRecoveryUseCase = PlaylistRecoveryUseCase(
        playlistManager     = p1.get<DiscoveryVideoPlayer>().getPlaylistProvider(),
        exoPlayerController = p1.get<ExoPlayerController>(),
        metadataRelay       = p1.get<MetadataRelay>(qualifier = qualifier<PlayerEvent2>()),
        errorRecoveryHandler = p1.get<ErrorRecoveryHandler>()
    )
}
