/*
 * Loads every feature's Koin module into the already started global Koin context in a single call.
 */
package com.veltavo.tve.eventtracker.di

import com.veltavo.tve.eventtracker.authentication.di.authenticationModule
import com.veltavo.tve.eventtracker.browse.di.module as browseModule
import com.veltavo.tve.eventtracker.click.di.clickModule
import com.veltavo.tve.eventtracker.common.di.appModule
import com.veltavo.tve.eventtracker.error.di.getErrorModule
import com.veltavo.tve.eventtracker.impression.di.impressionModule
import com.veltavo.tve.eventtracker.plugin.di.getPluginModule
import com.veltavo.tve.eventtracker.search.di.getModule as getSearchModule
import com.veltavo.tve.eventtracker.state.di.getModule as getStateModule
import com.veltavo.tve.eventtracker.userprofile.di.userProfileModule
import com.veltavo.tve.eventtracker.videoplayer.di.videoPlayerModule
import org.koin.core.context.loadKoinModules

/**
 * This runs once, when this file's class is first initialized; the stored value is only the Unit
 * that loadKoinModules returns.
 */
internal val loadedModules = loadKoinModules(
    listOf(
        browseModule,
        clickModule,
        appModule,
        getPluginModule(),
        videoPlayerModule,
        getStateModule(),
        userProfileModule,
        getErrorModule(),
        impressionModule,
        getSearchModule(),
        authenticationModule
    )
)

/**
 * The first call forces that one-time load, and later calls load nothing again.
 */
fun getLoadedModules() = loadedModules
