/*
 * Converts an Rx Observable to LiveData, keeping only the latest item under backpressure.
 */
package com.veltavo.luna.utils

import androidx.lifecycle.LiveData
import androidx.lifecycle.toLiveData as publisherToLiveData
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable

internal fun <T> Observable<T>.toLiveData(): LiveData<T> =
    this.toFlowable(BackpressureStrategy.LATEST).publisherToLiveData()
