/*
 * Wires video playback plugins into Koin: a plugin registry, a progress plugin factory built on a
 * reporter factory that wraps the progress-reporting use case, and a VideoPluginsFeature that
 * combines them with metadata, user id and auth token use cases. Koin runs each definition lazily
 * on first request, so the two factories can be declared after the feature that needs them.
 */
package com.veltavo.luna.di

import org.koin.core.module.Module

import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.domain.usecases.MetaUseCase
import com.veltavo.luna.domain.usecases.progress.ReportProgressUseCase
import com.veltavo.luna.domain.usecases.user.GetAuthTokenUseCase
import com.veltavo.luna.domain.usecases.user.GetLoggedInUserIdUseCase
import com.veltavo.luna.features.plugins.PluginRegistry
import com.veltavo.luna.features.videoplugins.VideoPluginsFeature
import com.veltavo.luna.plugins.progress.ProgressPlugin.ProgressPluginFactory
import com.veltavo.luna.plugins.progress.PlaybackProgressReporter.ReporterFactory
import org.koin.dsl.module
import org.koin.experimental.builder.single

internal val PluginsModule = module {
    single<PluginRegistry>()
    single {
        val pluginRegistry: PluginRegistry = get()
        val meta: MetaUseCase = get()
        val progressPluginFactory: ProgressPluginFactory = get()
        val userId: GetLoggedInUserIdUseCase = get()
        // Built directly instead of resolved, so this token use case belongs only to the single
        // feature instance.
        val authTokenUseCase = GetAuthTokenUseCase(
            get<UserProfileStore>()
        )
        VideoPluginsFeature(
            pluginRegistry,
            progressPluginFactory,
            meta,
            userId,
            authTokenUseCase
        )
    }
    single<ReporterFactory> {
        ReporterFactory(
            get<ReportProgressUseCase>()
        )
    }
    single<ProgressPluginFactory> {
        ProgressPluginFactory(
            get<ReporterFactory>()
        )
    }
}

fun providePlugins(): Module = PluginsModule
