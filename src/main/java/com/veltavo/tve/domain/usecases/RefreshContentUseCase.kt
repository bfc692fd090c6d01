package com.veltavo.tve.domain.usecases

import com.veltavo.tve.data.repositories.ContentRepository

/**
 * Prefetches the My List rail's "explore more" tile collection.
 */
class RefreshContentUseCase(private val contentRepository: ContentRepository) {
    suspend fun refresh() = contentRepository.loadExploreMoreCollection()
}
