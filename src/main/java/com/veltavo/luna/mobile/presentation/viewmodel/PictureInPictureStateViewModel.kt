/*
 * Holds whether the app is in picture-in-picture mode, starting false, for LiveData observers.
 */
package com.veltavo.luna.mobile.presentation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PictureInPictureStateViewModel : ViewModel() {
    val pictureInPictureMode = MutableLiveData(false)

    fun setPictureInPictureMode(isInPictureInPictureMode: Boolean) {
        // Setting value must happen on the main thread.
        pictureInPictureMode.value = isInPictureInPictureMode
    }
}
