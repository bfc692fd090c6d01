/*
 * Defines what a playlist presenter offers: callers push a playlist model, register an up-next
 * callback, start and stop observation, and read the current position as LiveData.
 */
package com.veltavo.tve.ui.components.presenters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.tve.ui.components.models.PlaylistModel

interface PlaylistPresenterContract {
    val playlistPosition2: LiveData<Int>
    fun updatePlaylist(model: PlaylistModel)
    fun setUpNextCallback(callback: () -> Unit)
    fun start()
    fun stop()

    companion object {
        // A shared do-nothing instance: every call is ignored and its position LiveData is never
        // set, so observers receive no value.
        val NO_OP = object : PlaylistPresenterContract {
            override val playlistPosition2 = MutableLiveData<Int>()
            override fun updatePlaylist(model: PlaylistModel) {}
            override fun setUpNextCallback(callback: () -> Unit) {}
            override fun start() {}
            override fun stop() {}
        }

        fun noOp(): PlaylistPresenterContract = NO_OP
    }

}
