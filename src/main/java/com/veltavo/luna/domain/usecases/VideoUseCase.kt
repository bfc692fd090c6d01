/*
 * Looks up videos through the Sonic repository in one of two ways: as a stream for one id, or as a
 * single result matched by show and video alternative ids.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.sonicclient.model.SVideo
import io.reactivex.Flowable
import io.reactivex.Single

class VideoUseCase(
    private val sonicRepository: SonicApiRepository
) {

    fun getVideo(videoId: String): Flowable<SVideo> {
        return sonicRepository.observeVideo(videoId)
    }

    fun getVideoByAlternativeIds(showAlternativeId: String, videoAlternativeId: String): Single<SVideo> {
        return sonicRepository.getVideoByAltIds(showAlternativeId, videoAlternativeId)
    }
}
