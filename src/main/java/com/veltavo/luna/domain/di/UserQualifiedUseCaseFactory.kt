/*
 * Supplies GetCachedUserUseCase as a UserRepositoryUseCase whose UserCacheRepository is looked up
 * by userCacheQualifier rather than by type alone.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.di.userCacheQualifier
import com.veltavo.luna.domain.repository.UserCacheRepository
import com.veltavo.luna.domain.usecases.user.GetCachedUserUseCase
import com.veltavo.luna.domain.usecases.user.UserRepositoryUseCase
import org.koin.core.scope.Scope

object UserQualifiedUseCaseFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> GetCachedUserUseCase {
    /**
     * An unqualified lookup would not reach a repository that is bound only under that qualifier.
     */
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): GetCachedUserUseCase =
        UserRepositoryUseCase(
            // the repository is bound under a qualifier defined by this module
            scope.get<UserCacheRepository>(qualifier = userCacheQualifier),
        )
}
