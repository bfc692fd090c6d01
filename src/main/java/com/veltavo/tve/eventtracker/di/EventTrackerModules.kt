package com.veltavo.tve.eventtracker.di

import com.veltavo.tve.eventtracker.authentication.di.getModule as getAuthenticationModule
import com.veltavo.tve.eventtracker.browse.di.getModule as getBrowseModule
import com.veltavo.tve.eventtracker.click.di.getClickModule
import com.veltavo.tve.eventtracker.common.di.getAppModule
import com.veltavo.tve.eventtracker.error.di.getErrorModule
import com.veltavo.tve.eventtracker.impression.di.getImpressionModule
import com.veltavo.tve.eventtracker.plugin.di.getPluginModule
import com.veltavo.tve.eventtracker.search.di.getModule as getSearchModule
import com.veltavo.tve.eventtracker.state.di.getModule as getStateModule
import com.veltavo.tve.eventtracker.userprofile.di.getModule as getUserProfileModule
import com.veltavo.tve.eventtracker.videoplayer.di.getVideoPlayerModule
import org.koin.core.context.loadKoinModules

/**
 * Loading happens once, on first access to this file's top-level properties; getLoadedModules
 * triggers it, and later calls return the same result without loading the modules again.
 */
private val loadedModules = loadKoinModules(
    listOf(
        getBrowseModule(),
        getClickModule(),
        getAppModule(),
        getPluginModule(),
        getVideoPlayerModule(),
        getStateModule(),
        getUserProfileModule(),
        getErrorModule(),
        getImpressionModule(),
        getSearchModule(),
        getAuthenticationModule()
    )
)

/**
 * Call this before resolving any tracker dependency so every module listed above is registered
 * with Koin.
 */
fun getLoadedModules() = loadedModules
