package com.veltavo.presenter

import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import com.veltavo.plugin.PluginManager

/**
 * Implement this class to specify how the presenter (logic) should interact with the view
 * when the view is attached to a lifecycle.
 */
internal interface PlayerBinder {
    /**
     * Must run before start so the view is tied to the plugins and lifecycle; isInitialized
     * reports whether that happened.
     */
    fun bind(
        pluginManager: PluginManager,
        lifecycle: Lifecycle
    )

    fun start()
    /**
     * Forwards hardware key events, such as remote or keyboard input, to the player.
     */
    fun dispatchKeyEvent(keyEvent: KeyEvent?)
    fun isInitialized(): Boolean
}
