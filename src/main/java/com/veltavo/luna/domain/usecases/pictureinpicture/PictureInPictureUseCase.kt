/*
 * Writes true through the repository; it is the counterpart of DisablePictureInPicture, and
 * IsPictureInPictureEnabled reads the value back.
 */
package com.veltavo.luna.domain.usecases.pictureinpicture

import com.veltavo.luna.domain.repository.pictureinpicture.PictureInPictureRepository

/** Turns picture-in-picture on. */
class PictureInPictureUseCase(private val pictureInPictureRepository: PictureInPictureRepository) {
    operator fun invoke() = pictureInPictureRepository.setEnabled(true)
}
