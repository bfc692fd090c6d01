/*
 * Keeps the picture-in-picture toggle as one boolean entry in LunaPersistentStore.
 */
package com.veltavo.luna.data.pictureinpicture

import com.veltavo.luna.data.LunaPersistentStore

class PictureInPicturePrefsImpl(private val lunaPersistentStore: LunaPersistentStore) :
    PictureInPicturePrefs {

    /**
     * Reads return false until the key has been written once; writes go straight to the store.
     */
    override var pipEnabled: Boolean
        get() = lunaPersistentStore.getBoolean(key = KEY_PIP_ENABLED, def = false)
        set(value) = lunaPersistentStore.putBoolean(KEY_PIP_ENABLED, value)

    companion object {
        private const val KEY_PIP_ENABLED = "pipEnabled"
    }
}
