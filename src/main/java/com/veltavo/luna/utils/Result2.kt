/*
 * States reported to image load callbacks: either a failure carrying its exception, or loading.
 */
package com.veltavo.luna.utils

sealed class Result2 {
    data class Failure(val exception: Exception) : Result2()
    object Loading : Result2()
}
