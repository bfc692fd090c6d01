/*
 * Maps a LiveData through func using the lifecycle Transformations helper.
 */
package com.veltavo.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations

public fun <T, R> LiveData<T>.mapLiveData(func: (T) -> R): LiveData<R> {
    return Transformations.map(this, func)
}
