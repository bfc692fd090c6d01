package com.veltavo.tve.ui.components.presenters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.videoplayer.common.contentmodel.MediaItem

/**
 * Helper class for representing a content data state as `LiveData`.
 */
class ContentDataState {
    /**
     * Empty until setContentData is called, so observers get nothing before that.
     */
    private val contentDataLiveData = MutableLiveData<MediaItem.Metadata>()

    val contentData: LiveData<MediaItem.Metadata>
        get() = contentDataLiveData

    /**
     * Main thread only: the value is set synchronously and observers are notified at once.
     */
    fun setContentData(data: MediaItem.Metadata) {
        contentDataLiveData.value = data
    }
}
