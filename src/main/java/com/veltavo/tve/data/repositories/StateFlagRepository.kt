package com.veltavo.tve.data.repositories

import androidx.lifecycle.k0

class StateFlagRepository {
    /**
     * Holds no value until the first state is set.
     */
    val stateLiveData = k0<Boolean>()

    fun setState(state: Boolean) {
        stateLiveData.m(state)
    }
}
