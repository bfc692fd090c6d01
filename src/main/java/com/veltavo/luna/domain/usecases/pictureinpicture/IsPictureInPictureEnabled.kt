/*
 * Reports the current picture-in-picture setting as the repository reads it; nothing is cached
 * here.
 */
package com.veltavo.luna.domain.usecases.pictureinpicture

import com.veltavo.luna.domain.repository.pictureinpicture.PictureInPictureRepository

class IsPictureInPictureEnabled(private val pictureInPictureRepository: PictureInPictureRepository) {
    operator fun invoke(): Boolean = pictureInPictureRepository.isEnabled()
}
