/*
 * Supplies DisablePictureInPicture, which uses the same repository type as
 * PictureInPictureActionFactory.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.pictureinpicture.PictureInPictureRepository
import com.veltavo.luna.domain.usecases.pictureinpicture.DisablePictureInPicture
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PictureInPictureUseCaseFactory2 :
    Function2<Scope, DefinitionParameters, DisablePictureInPicture> {
    override operator fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters
    ): DisablePictureInPicture {
        // Whether both picture-in-picture use cases share one repository instance depends on how
        // that repository is registered, not on this function.
        val pictureInPictureRepository = _this.get<PictureInPictureRepository>()
        return DisablePictureInPicture(pictureInPictureRepository)
    }
}
