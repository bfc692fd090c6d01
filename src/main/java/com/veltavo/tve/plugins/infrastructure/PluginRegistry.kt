/*
 * Sets up plugins in array order: for each one it registers its lifecycle callbacks, if any, then
 * initializes it.
 */
package com.veltavo.tve.plugins.infrastructure

import android.app.Application

class PluginRegistry(private val plugins: Array<InfrastructurePlugin>) {
    fun initializeAll(application: Application) {
        plugins.forEach { plugin ->
            plugin.lifecycleCallbacks?.let(application::registerActivityLifecycleCallbacks)
            // Callbacks are registered before initialize runs. If initialize throws, the plugins
            // after it are never set up.
            plugin.initialize(application)
        }
    }
}
