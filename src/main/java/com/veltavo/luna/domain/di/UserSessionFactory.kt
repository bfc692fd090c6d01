/*
 * Builds a ClearUserDataUseCase2 for Koin, resolving its userPersistentDataSource by type from the
 * supplied scope.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.domain.usecases.user.ClearUserDataUseCase2
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Creates a [ClearUserDataUseCase2] with its [UserProfileStore] dependency.
 */
object UserSessionFactory : Function2<Scope, DefinitionParameters, ClearUserDataUseCase2> {
    /**
     * Unlike UserAccountUseCaseFactory2, which passes userRepositoryQualifier, this lookup carries
     * no qualifier, so it takes the unqualified binding for that type.
     */
    override fun invoke(
        scope: Scope,
        parametersHolder: DefinitionParameters,
    ): ClearUserDataUseCase2 =
        ClearUserDataUseCase2(userPersistentDataSource = scope.get())
}
