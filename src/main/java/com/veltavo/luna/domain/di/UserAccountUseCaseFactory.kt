/*
 * Binds UpdateUserDataUseCase to UserRepositoryUseCaseImpl. The implementation pairs the remote
 * SonicApiRepository with the local UserProfileStore.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.domain.usecases.user.UpdateUserDataUseCase
import com.veltavo.luna.domain.usecases.user.UserRepositoryUseCaseImpl
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object UserAccountUseCaseFactory : Function2<Scope, DefinitionParameters, UpdateUserDataUseCase> {
    /**
     * Both the repository and the profile store must be resolvable from the scope, or this call
     * throws before any object is built.
     */
    override fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): UpdateUserDataUseCase = UserRepositoryUseCaseImpl(
        sonicRepository = _this.get<SonicApiRepository>(),
        userPersistentDataSource = _this.get<UserProfileStore>()
    )
}
