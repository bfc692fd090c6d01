package com.veltavo.videoplayer.common.plugin

/**
 * Values the host app hands to plugins (e.g. viewer and site ids), by key.
 */
data class PluginAppMetadata(val metadata: Map<String, Any> = emptyMap())
