/*
 * Builds a LoginRepository from the UserTokenStore, SonicApiRepository and
 * AuthenticationDataSource found in the calling Koin scope, returning a new instance each call.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.login.UserTokenStore
import com.veltavo.luna.data.network.AuthenticationDataSource
import com.veltavo.luna.domain.repository.LoginRepository
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object SessionRepositoryFactory : (Scope, DefinitionParameters) -> LoginRepository {
    /**
     * The three lookups run in argument order; if any binding is missing, Koin throws and no
     * repository is built.
     */
    override fun invoke(scope: Scope, parameters: DefinitionParameters): LoginRepository =
        LoginRepository(
            scope.get<UserTokenStore>(),
            scope.get<SonicApiRepository>(),
            scope.get<AuthenticationDataSource>(),
        )
}
