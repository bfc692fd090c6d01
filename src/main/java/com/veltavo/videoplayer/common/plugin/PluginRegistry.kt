package com.veltavo.videoplayer.common.plugin

open class PluginRegistry {
    /**
     * Keyed by factory id, so at most one factory is kept per id.
     */
    private var map = HashMap<String, VideoPlugin.PluginFactory<*, *>>()

    /**
     * Registers a plugin factory under its id, replacing any factory registered with the same id.
     *
     * @param factory factory used to initialize plugin.
     */
    fun register(factory: VideoPlugin.PluginFactory<*, *>) {
        // A second factory with the same id replaces the first, and the replaced one is no longer
        // returned.
        map[factory.id] = factory
    }

    /**
     * @return a list of registered factories
     */
    fun getFactories() = map.values.toList()
}
