/*
 * Creates a ReloadRecoveryUseCase with the same dependencies as the reset and behind-live-window
 * use cases: the ExoPlayerController, the PlayerEvent2 relay and the ErrorRecoveryHandler.
 */
package com.veltavo.di

import com.veltavo.errors.recovery.ErrorRecoveryHandler
import com.veltavo.errors.recovery.usecases.ReloadRecoveryUseCase
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.qualifier.qualifier
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/** [ReloadRecoveryUseCase] instantiation. */
internal object ErrorRecoveryRetryFactory : Function2<Scope, ParametersHolder, ReloadRecoveryUseCase> {

    /**
     * Using qualifier<PlayerEvent2>() here matches the other recovery factories, so all of them
     * read one qualified relay definition.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): ReloadRecoveryUseCase = ReloadRecoveryUseCase(
        exoPlayerWrapper = p1.get<ExoPlayerController>(),
        playerStateEvent = p1.get<MetadataRelay<PlayerEvent2>>(qualifier = qualifier<PlayerEvent2>()),
        errorRecoveryUseCaseRegistrar = p1.get<ErrorRecoveryHandler>()
    )
}
