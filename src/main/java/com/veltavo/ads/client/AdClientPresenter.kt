/*
 * The contract the client ad view uses to query ad state, send its back-button command and attach
 * the ad plugin.
 */
package com.veltavo.ads.client

import com.veltavo.videoplayer.common.plugin.ads.client.ClientAdPlugin

interface AdClientPresenter{
    fun isAdPlaying():Boolean
    fun dispatchControlCommand()
    fun setClientAdPlugin(clientAdPlugin: ClientAdPlugin<*>)

}
