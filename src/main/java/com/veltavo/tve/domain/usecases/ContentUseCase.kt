package com.veltavo.tve.domain.usecases

import com.veltavo.tve.data.repositories.ContentRepository

/**
 * Holds the content repository; it exposes no members of its own.
 */
class ContentUseCase(private val contentRepository: ContentRepository)
