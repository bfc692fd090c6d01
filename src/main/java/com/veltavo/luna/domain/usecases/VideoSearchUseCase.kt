/*
 * Forwards a video search with its query, sort keys and filters to the Sonic repository and
 * returns the list stream unchanged.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.sonicclient.model.SVideo
import io.reactivex.Flowable

class VideoSearchUseCase(private val sonicRepository: SonicApiRepository) {

    fun searchVideos(query: String, sortList: List<String>, filters: Map<String, String>): Flowable<List<SVideo>> {
        return sonicRepository.searchVideos(query, sortList, filters)
    }
}
