/*
 * Creates a ResetPlayerRecoveryUseCase from the scope's ExoPlayerController, the
 * PlayerEvent2-qualified MetadataRelay and the ErrorRecoveryHandler. The reload and
 * behind-live-window factories in this package use the same three-argument shape.
 */
package com.veltavo.di

import com.veltavo.errors.recovery.ErrorRecoveryHandler
import com.veltavo.errors.recovery.usecases.ResetPlayerRecoveryUseCase
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.qualifier.qualifier
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/** [ResetPlayerRecoveryUseCase] scoped instantiation. */
internal object ErrorRecoveryHandlerFactory : Function2<Scope, ParametersHolder, ResetPlayerRecoveryUseCase> {

    /**
     * The relay is fetched with qualifier<PlayerEvent2>(), so it resolves the binding registered
     * under that qualifier and not an unqualified MetadataRelay definition.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): ResetPlayerRecoveryUseCase = ResetPlayerRecoveryUseCase(
        exoPlayerWrapper = p1.get<ExoPlayerController>(),
        playerStateEvent = p1.get<MetadataRelay<PlayerEvent2>>(qualifier = qualifier<PlayerEvent2>()),
        errorRecoveryUseCaseRegistrar = p1.get<ErrorRecoveryHandler>()
    )
}
