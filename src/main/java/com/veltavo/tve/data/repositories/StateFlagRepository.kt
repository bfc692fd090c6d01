/*
 * Exposes a boolean flag as LiveData, settable from any thread via postValue.
 */
package com.veltavo.tve.data.repositories

import androidx.lifecycle.MutableLiveData

class StateFlagRepository {
    val stateLiveData = MutableLiveData<Boolean>()

    fun setState(state: Boolean) {
        stateLiveData.postValue(state)
    }
}
