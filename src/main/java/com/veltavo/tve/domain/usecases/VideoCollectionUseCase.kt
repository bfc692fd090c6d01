package com.veltavo.tve.domain.usecases

import com.veltavo.luna.data.models.Video
import com.veltavo.tve.data.repositories.ContentRepository
import io.reactivex.Single

/**
 * UseCase responsible for retrieving a collection of Videos for a given video ID.
 *
 */
class VideoCollectionUseCase(
    private val contentRepository: ContentRepository
) {

    /**
     * Get a collection of Videos for the given [videoId], for the optional [collectionId].
     */
    fun getVideoCollection(videoId: String, collectionId: String? = null): Single<List<Video>> =
        contentRepository.getVideosInCollection(videoId, collectionId)
}
