/*
 * Picture-in-picture counts as enabled only when config holds an explicit true. Missing config or
 * flag gives false, and a thrown error becomes a failed Result.
 */
package com.veltavo.tve.data.repositories

import com.veltavo.tve.domain.usecases.ConfigStore

class FeaturesPictureInPictureRepository(
    private val getConfigUseCase: ConfigStore,
) : PictureInPictureRepository {
    override suspend fun isPictureInPictureEnabled(): Result<Boolean> = runCatching {
        getConfigUseCase.featuresConfig?.pictureInPictureMode?.enabled == true
    }
}
