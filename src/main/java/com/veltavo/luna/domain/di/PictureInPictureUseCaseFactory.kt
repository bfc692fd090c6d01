/*
 * Supplies a Koin definition function that builds a new PictureInPictureUseCase around the
 * PictureInPictureRepository resolved from the scope, not the SonicApiRepository used by most
 * siblings.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.pictureinpicture.PictureInPictureRepository
import com.veltavo.luna.domain.usecases.pictureinpicture.PictureInPictureUseCase
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PictureInPictureUseCaseFactory : (Scope, DefinitionParameters) -> PictureInPictureUseCase {
    override fun invoke(scope: Scope, parameters: DefinitionParameters): PictureInPictureUseCase =
        PictureInPictureUseCase(scope.get<PictureInPictureRepository>())
}
