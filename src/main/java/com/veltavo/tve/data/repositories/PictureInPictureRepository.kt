/*
 * Abstracts where the picture-in-picture switch comes from, wrapping failures in Result.
 */
package com.veltavo.tve.data.repositories

interface PictureInPictureRepository {
    suspend fun isPictureInPictureEnabled(): Result<Boolean>
}
