/*
 * Answers ad-playing queries by asking the attached client ad plugin, and turns the control
 * command into a pause. setClientAdPlugin must run before isAdPlaying, because the plugin field is
 * lateinit and reading it earlier throws UninitializedPropertyAccessException.
 */
package com.veltavo.ads.client

import com.veltavo.playerview.controls.PlayerControlsDispatcher
import com.veltavo.videoplayer.common.plugin.ads.client.ClientAdPlugin

class AdClientPresenterImpl(
    private val viewClient: AdClientEventSource,
    private val playerControlsDispatcher: PlayerControlsDispatcher
) : AdClientPresenter {

    private lateinit var clientAdPluginPlayer: ClientAdPlugin<*>

    override fun isAdPlaying(): Boolean = clientAdPluginPlayer.isAdPlaying()
    override fun dispatchControlCommand(){
        // This always sends Pause, whatever the current playback or ad state.
        playerControlsDispatcher.dispatch(PlayerControlsDispatcher.PlayerAction.Pause)
    }

    override fun setClientAdPlugin(clientAdPlugin: ClientAdPlugin<*>) {
        this.clientAdPluginPlayer = clientAdPlugin
    }
}
