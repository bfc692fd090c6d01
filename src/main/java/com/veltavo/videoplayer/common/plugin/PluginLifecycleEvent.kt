package com.veltavo.videoplayer.common.plugin

/**
 * Lifecycle events of the host screen passed on to plugins.
 */
enum class PluginLifecycleEvent {
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
