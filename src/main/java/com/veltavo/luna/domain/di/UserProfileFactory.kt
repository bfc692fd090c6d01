/*
 * Supplies Koin with a GetLoggedInUserIdUseCase whose userPersistentDataSource is fetched from the
 * passed scope.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.user.GetLoggedInUserIdUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a [GetLoggedInUserIdUseCase] instance using the shared profile store.
 */
object UserProfileFactory :
    Function2<Scope, DefinitionParameters, GetLoggedInUserIdUseCase> {
    /**
     * The named argument binds the resolved instance to userPersistentDataSource; parametersHolder
     * is never read.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): GetLoggedInUserIdUseCase = GetLoggedInUserIdUseCase(
        userPersistentDataSource = scope.get()
    )
}
