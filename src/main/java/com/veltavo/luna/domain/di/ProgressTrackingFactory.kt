package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.progress.ReportProgressUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

/** Creates [ReportProgressUseCase] with the shared repository. */
object ProgressTrackingFactory :
    Function2<Scope, a, ReportProgressUseCase> {
    /**
     * Builds a fresh ReportProgressUseCase per call; the repository comes from the scope by type.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: a,
    ): ReportProgressUseCase = ReportProgressUseCase(
        repository = scope.get(),
    )
}
