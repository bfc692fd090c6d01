/*
 * Builds a NextVideoRepository from the VideoListUseCase resolved in the scope, so this repository
 * depends on a use case rather than the reverse.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.NextVideoRepository
import com.veltavo.luna.domain.usecases.VideoListUseCase
import org.koin.core.scope.Scope

object UserRepositorySingleFactory : (Scope, org.koin.core.parameter.DefinitionParameters) -> NextVideoRepository {
    override fun invoke(scope: Scope, parameters: org.koin.core.parameter.DefinitionParameters): NextVideoRepository =
        NextVideoRepository(
            scope.get<VideoListUseCase>()
        )
}
