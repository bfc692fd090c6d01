package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.usecases.user.GetUserNameUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

/**
 * Creates [GetUserNameUseCase] for Koin.
 */
object UserSettingsFactory : Function2<Scope, a, GetUserNameUseCase> {
    /**
     * Single dependency resolved by type; the parameters holder is ignored.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: a,
    ): GetUserNameUseCase = GetUserNameUseCase(scope.get())
}
