/*
 * Builds the IsPictureInPictureEnabled use case around the scope's PictureInPictureRepository.
 * invoke is declared as an operator, so the object can be called like a function.
 */
package com.veltavo.luna.domain.di

import com.veltavo.luna.domain.repository.pictureinpicture.PictureInPictureRepository
import com.veltavo.luna.domain.usecases.pictureinpicture.IsPictureInPictureEnabled
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object PictureInPictureActionFactory :
    Function2<Scope, DefinitionParameters, IsPictureInPictureEnabled> {
    override operator fun invoke(
        _this: Scope,
        parametersHolder: DefinitionParameters,
    ): IsPictureInPictureEnabled {
        // The repository is resolved first, so a missing definition throws here before any use
        // case is constructed.
        val pipRepository = _this.get<PictureInPictureRepository>()
        return IsPictureInPictureEnabled(
            pictureInPictureRepository = pipRepository
        )
    }
}
