/*
 * Exposes picture-in-picture state as a feature: isEnabled asks one use case, and
 * setPictureInPicture calls the enable or the disable use case depending on the flag.
 */
package com.veltavo.luna.features

import com.veltavo.luna.domain.usecases.pictureinpicture.DisablePictureInPicture
import com.veltavo.luna.domain.usecases.pictureinpicture.IsPictureInPictureEnabled
import com.veltavo.luna.domain.usecases.pictureinpicture.PictureInPictureUseCase

class PictureInPictureFeature(
    private val isPictureInPictureEnabled: IsPictureInPictureEnabled,
    private val enablePictureInPicture: PictureInPictureUseCase,
    private val disablePictureInPicture: DisablePictureInPicture
) : BaseFeature<Unit>() {

    init {
        initialize(Unit)
    }

    /**
     * The use case is asked anew on each call, and nothing is stored here.
     */
    fun isEnabled(): Boolean = isPictureInPictureEnabled()

    fun setPictureInPicture(value: Boolean) {
        if (value) enablePictureInPicture() else disablePictureInPicture()
    }
}
