/*
 * Single-method contract for receiving a PlayerApi to attach to.
 */
package com.veltavo.videoplayer.common.plugin

interface PluginBinder {
    fun attach(playerApi: PlayerApi)
}
