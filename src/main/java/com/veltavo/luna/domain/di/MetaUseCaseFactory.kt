/*
 * Gives Koin a function producing a MetaUseCase2, whose one constructor dependency is looked up in
 * the supplied scope by type.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.MetaUseCase2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/** Builds the [MetaUseCase2] instance for Koin. */
object MetaUseCaseFactory : Function2<Scope, DefinitionParameters, MetaUseCase2> {
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): MetaUseCase2 = MetaUseCase2(scope.get())
}
