package com.veltavo.presenter

import android.content.Context
import android.view.KeyEvent
import androidx.lifecycle.Lifecycle
import com.veltavo.ads.AdPlaybackController
import com.veltavo.di.KoinHolder
import com.veltavo.exoplayer.ExoPlayerLifecycleObserver
import com.veltavo.playlist.PlaylistManager
import com.veltavo.plugin.PluginManager
import com.veltavo.videoplayer.DiscoveryVideoPlayer

/**
 * The player view's presenter: binding ties the player to the view's lifecycle and starts the
 * playlist's current item; start (also the retry) loads it again. Media play/pause keys reach the
 * player; while a client-side ad plays they are dropped, as the ad plugin takes no play or pause.
 */
internal class DiscoveryPlayerViewPresenter(
    private val context: Context,
    private val adPluginPresenter: AdPluginPresenter,
    private val playlistManager: PlaylistManager,
    private val adPlaybackController: AdPlaybackController,
    private val lifecycleObserver: ExoPlayerLifecycleObserver
) : PlayerBinder {

    private var pluginManager: PluginManager? = null

    private val player: DiscoveryVideoPlayer by lazy { KoinHolder.getOrStart(context).get() }

    override fun bind(pluginManager: PluginManager, lifecycle: Lifecycle) {
        this.pluginManager = pluginManager
        lifecycle.addObserver(lifecycleObserver)
        start()
    }

    override fun start() {
        if (!isInitialized()) return
        playlistManager.loadCurrentItem(shouldPlay = true)
    }

    override fun dispatchKeyEvent(keyEvent: KeyEvent?) {
        if (keyEvent?.action != KeyEvent.ACTION_DOWN || adPluginPresenter.isAdPlaying()) return
        when (keyEvent.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY -> player.resume()
            KeyEvent.KEYCODE_MEDIA_PAUSE -> player.pause()
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> if (player.isPlaying()) player.pause() else player.resume()
        }
    }

    override fun isInitialized(): Boolean = pluginManager != null
}
