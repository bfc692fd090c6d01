/*
 * Builds a TemplateConfigUseCase for Koin, resolving its templateEngineFeature argument from the
 * scope by the constructor parameter's type.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.TemplateConfigUseCase
import com.veltavo.luna.templateengine.TemplateEngineViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a [TemplateConfigUseCase] with its [TemplateEngineViewModel] dependency.
 */
object TemplateUseCaseFactory :
    Function2<Scope, DefinitionParameters, TemplateConfigUseCase> {
    /**
     * Resolution fails if the scope holds no definition matching that parameter type.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): TemplateConfigUseCase = TemplateConfigUseCase(
        templateEngineFeature = scope.get(),
    )
}
