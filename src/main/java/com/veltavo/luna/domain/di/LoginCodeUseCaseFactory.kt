/*
 * Supplies a Koin definition function that builds the subject-token use case named in its return
 * type from the LoginRepository resolved from the calling scope.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.LoginRepository
import com.veltavo.luna.domain.usecases.login.GetAdobeSubjectTokenUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object LoginCodeUseCaseFactory : (Scope, DefinitionParameters) -> GetAdobeSubjectTokenUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): GetAdobeSubjectTokenUseCase =
        GetAdobeSubjectTokenUseCase(scope.get<LoginRepository>())
}
