package com.veltavo.tve.data.repositories

import androidx.lifecycle.k0
import com.veltavo.tve.domain.model.AuthState

class StatusRepository {
    /**
     * The value is empty until the first status is posted.
     */
    val statusLiveData = k0<AuthState>()

    fun postStatus(status: AuthState) {
        // Posting is asynchronous, so observers see only the latest of several rapid posts.
        statusLiveData.m(status)
    }
}
