/*
 * Returns a MediatorLiveData that re-emits only those source values that pass the predicate,
 * dropping the rest.
 */
package com.veltavo.tve.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

fun <T> LiveData<T>.filter(func: (T) -> Boolean): LiveData<T> {
    val liveData = MediatorLiveData<T>()
    liveData.addSource(this) {
        if (func(it)) {
            liveData.setValue(it)
        }
    }
    return liveData
}
