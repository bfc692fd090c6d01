/*
 * Builds a ReportProgressUseCase for Koin, passing a sonicRepository argument resolved from the
 * supplied scope.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.progress.ReportProgressUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/** Creates [ReportProgressUseCase] with the shared repository. */
object ProgressTrackingFactory :
    Function2<Scope, DefinitionParameters, ReportProgressUseCase> {
    /**
     * Whether that repository instance is shared depends on how it is registered, not on this
     * call.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): ReportProgressUseCase = ReportProgressUseCase(
        sonicRepository = scope.get()
    )
}
