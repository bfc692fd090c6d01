/*
 * Keeps the picture-in-picture on/off setting behind an interface. The implementation reads and
 * writes the pipEnabled value of PictureInPicturePrefs directly and caches nothing itself.
 */
package com.veltavo.luna.domain.repository.pictureinpicture

import com.veltavo.luna.data.pictureinpicture.PictureInPicturePrefs

interface PictureInPictureRepository {
    fun isEnabled(): Boolean
    fun setEnabled(enabled: Boolean)
}

class PictureInPictureRepositoryImpl(private val pictureInPicturePrefs: PictureInPicturePrefs) :
    PictureInPictureRepository {

    override fun isEnabled(): Boolean = pictureInPicturePrefs.pipEnabled

    /**
     * The value takes effect on the next isEnabled call, because both go to the same prefs field.
     */
    override fun setEnabled(enabled: Boolean) {
        pictureInPicturePrefs.pipEnabled = enabled
    }
}
