/*
 * Assembles a LiveRecoveryUseCase entirely from the resolving scope: the ExoPlayerController, the
 * MetadataRelay registered under the PlayerEvent2 type qualifier, and the ErrorRecoveryHandler;
 * caller parameters are ignored.
 */
package com.veltavo.di

import com.veltavo.errors.recovery.ErrorRecoveryHandler
import com.veltavo.errors.recovery.usecases.LiveRecoveryUseCase
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.qualifier.TypeQualifier
import discovery.koin.core.scope.Scope

internal object ErrorRecoveryUseCaseFactory2 : (Scope, ParametersHolder) -> LiveRecoveryUseCase {
    /**
     * The TypeQualifier selects the PlayerEvent2 binding of MetadataRelay; without it Koin would
     * look for an unqualified MetadataRelay definition instead.
     */
    override fun invoke(instanceKoinScope: Scope, instanceParametersHolder: ParametersHolder) =
        LiveRecoveryUseCase(
            instanceKoinScope.get(ExoPlayerController::class, null, null),
            instanceKoinScope.get(
                MetadataRelay::class,
                TypeQualifier(PlayerEvent2::class),
                null
            ),
            instanceKoinScope.get(ErrorRecoveryHandler::class, null, null)
        )
}
