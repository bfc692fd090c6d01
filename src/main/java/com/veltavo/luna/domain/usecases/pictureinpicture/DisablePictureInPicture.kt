/*
 * Turns picture-in-picture off by writing false through the repository; IsPictureInPictureEnabled
 * then reads false.
 */
package com.veltavo.luna.domain.usecases.pictureinpicture

import com.veltavo.luna.domain.repository.pictureinpicture.PictureInPictureRepository

class DisablePictureInPicture(private val pictureInPictureRepository: PictureInPictureRepository) {
    operator fun invoke() = pictureInPictureRepository.setEnabled(false)
}
