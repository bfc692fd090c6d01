/*
 * Fetches one video from the API repository for the given showAltId, passing it straight to
 * getVideoByAltId.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.sonicclient.model.SVideo
import io.reactivex.Single

class GetVideoByShowAltIdUseCase(private val sonicRepository: SonicApiRepository) {
    fun getVideoByShowAltId(showAltId: String): Single<SVideo> =
        sonicRepository.getVideoByAltId(showAltId)
}
