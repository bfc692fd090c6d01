/*
 * Holds one nullable Parcelable in LiveData, starting at null; setState uses setValue, so it must
 * be called on the main thread.
 */
package com.veltavo.tve.ui.components.views.tabbed.content

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class ParcelableStateHolder {
    private val mutableState: MutableLiveData<Parcelable?> = MutableLiveData(null)
    val state: LiveData<Parcelable?>
        get() = mutableState

    fun setState(liveState: Parcelable?) {
        mutableState.setValue(liveState)
    }
}
