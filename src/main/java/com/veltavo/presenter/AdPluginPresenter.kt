/*
 * Declares how ads are started, cleared and queried, and how a client ad plugin of any type
 * argument is attached.
 */
package com.veltavo.presenter

import com.veltavo.videoplayer.common.plugin.ads.client.ClientAdPlugin

interface AdPluginPresenter {
    fun startAds()
    fun clearAds()
    fun isAdPlaying(): Boolean
    fun setClientAdPlugin(pluginClient: ClientAdPlugin<*>)
}
