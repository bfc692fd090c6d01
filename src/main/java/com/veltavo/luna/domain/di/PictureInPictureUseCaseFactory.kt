package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.pictureinpicture.PictureInPictureRepository
import com.veltavo.luna.domain.usecases.pictureinpicture.PictureInPictureUseCase
import org.koin.core.parameter.a
import org.koin.core.scope.Scope

/**
 * Needs a PictureInPictureRepository in the scope; resolution fails without it, and parameters are
 * ignored.
 */
object PictureInPictureUseCaseFactory : (Scope, a) -> PictureInPictureUseCase {
    override fun invoke(scope: Scope, parameters: a): PictureInPictureUseCase =
        PictureInPictureUseCase(scope.get<PictureInPictureRepository>())
}
