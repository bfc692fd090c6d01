package com.veltavo.tve.ui.components.presenters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Date

/**
 * Helper class for representing a date state as `LiveData`.
 */
class DateState {
    /**
     * Holds no date until setDate is called.
     */
    private val dateLiveData = MutableLiveData<Date>()

    val date: LiveData<Date>
        get() = dateLiveData

    /**
     * Must run on the main thread, as it sets value directly; null is stored as-is.
     */
    fun setDate(date: Date?) {
        dateLiveData.value = date
    }
}
