package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.user.GetLoggedInUserIdUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

/**
 * Creates a [GetLoggedInUserIdUseCase] instance using the shared profile store.
 */
object UserProfileFactory :
    Function2<Scope, a, GetLoggedInUserIdUseCase> {
    /**
     * The profile store is resolved from the scope by type; parameters are not read.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: a,
    ): GetLoggedInUserIdUseCase = GetLoggedInUserIdUseCase(
        profileStore = scope.get(),
    )
}
