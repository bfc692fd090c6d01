/*
 * Keeps a content repository reference and a default value constant of 8, defining no operations.
 */
package com.veltavo.tve.domain.usecases

import com.veltavo.tve.data.repositories.ContentRepository

class ContentUseCase2(
    private val contentRepository: ContentRepository
) {
    companion object {
        const val DEFAULT_VALUE = 8
    }
}
