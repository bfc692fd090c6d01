package com.veltavo.videoplayer.common.plugin

/**
 * A plugin registry that also carries the app metadata its plugins are given.
 */
interface PluginAppDataProvider {
    val data: PluginAppMetadata
}
