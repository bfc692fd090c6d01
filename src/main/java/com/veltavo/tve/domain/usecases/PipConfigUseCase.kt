package com.veltavo.tve.domain.usecases

import com.veltavo.tve.data.repositories.PictureInPictureRepository

/**
 * UseCase responsible for retrieving the status of the PiP feature
 *
 */
class PipConfigUseCase(private val pipConfigRepository: PictureInPictureRepository) {

    /**
     * Gets configuration through @see[PictureInPictureRepository] to figure out if
     * PiP mode is enabled
     */
    suspend fun isPipEnabled(): Result<Boolean> = pipConfigRepository.isPictureInPictureEnabled()
}
