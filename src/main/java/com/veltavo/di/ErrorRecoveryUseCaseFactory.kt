/*
 * Creates a BehindLiveWindowRecovery use case from the scope and ignores the ParametersHolder. It
 * resolves the player controller, the qualified PlayerEvent2 relay and the ErrorRecoveryHandler.
 */
package com.veltavo.di

import com.veltavo.errors.recovery.usecases.BehindLiveWindowRecovery
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.errors.recovery.ErrorRecoveryHandler
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2
import discovery.koin.core.qualifier.qualifier
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/** [BehindLiveWindowRecovery] scoped instantiation. */
internal object ErrorRecoveryUseCaseFactory : Function2<Scope, ParametersHolder, BehindLiveWindowRecovery> {

    /**
     * The ErrorRecoveryHandler is passed as errorRecoveryUseCaseRegistrar, the same argument name
     * every recovery use case factory here uses for it.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): BehindLiveWindowRecovery = BehindLiveWindowRecovery(
        exoPlayerWrapper = p1.get<ExoPlayerController>(),
        playerStateEvent = p1.get<MetadataRelay<PlayerEvent2>>(qualifier = qualifier<PlayerEvent2>()),
        errorRecoveryUseCaseRegistrar = p1.get<ErrorRecoveryHandler>()
    )
}
