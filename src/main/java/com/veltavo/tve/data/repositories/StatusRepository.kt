/*
 * Broadcasts AuthState via LiveData, and rapid posts coalesce, so observers may miss intermediate
 * statuses.
 */
package com.veltavo.tve.data.repositories

import androidx.lifecycle.MutableLiveData
import com.veltavo.tve.domain.model.AuthState

class StatusRepository {
    val statusLiveData = MutableLiveData<AuthState>()

    fun postStatus(status: AuthState) {
        statusLiveData.postValue(status)
    }
}
