/*
 * Turns repository video results into lists of Video models. Each method fetches, flattens the
 * list into single items, maps each one with Video.fromSonicVideo and collects them back into a
 * list.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.models.Video
import com.veltavo.luna.data.SonicApiRepository
import io.reactivex.Single

/**
 * Loads lists of videos related to a given video, either from its collection or from recommendations.
 */
class VideoListUseCase(private val sonicRepository: SonicApiRepository) {

    fun getNextVideos(videoId: String, pageSize: Int): Single<List<Video>> {
        return sonicRepository.getRelatedVideos(videoId, pageSize)
            .toObservable()
            .flatMapIterable { it }
            .map { Video.fromSonicVideo(it) }
            .toList()
    }

    fun getVideos(videoId: String, collectionId: String?, pageSize: Int = 5): Single<List<Video>> {
        // A null or empty collection ID switches to a fixed request: page size 5 whatever the
        // argument, the naturalOrder algorithm and a fixed includes list.
        return if (collectionId.isNullOrEmpty()) {
            sonicRepository.getVideoRecommendations(
                videoId,
                collectionId = null,
                pageSize = 5,
                algorithm = "naturalOrder",
                includes = "images,primaryChannel,contentPackages,show,show.images,ratings,ratings.images,genres"
            )
                .toObservable()
                .flatMapIterable { it }
                .map { Video.fromSonicVideo(it) }
                .toList()
        } else {
            // With a collection ID, the caller's pageSize (default 5) is used, and no algorithm or
            // includes are passed.
            sonicRepository.getVideoRecommendations(videoId, collectionId, pageSize)
                .toObservable()
                .flatMapIterable { it }
                .map { Video.fromSonicVideo(it) }
                .toList()
        }
    }

    companion object
}
