/*
 * Registers the video player graph in Koin: a data source, a payload mapper built on it, and a
 * handler that joins the mapper with the plugin provider and screen-info use case.
 */
package com.veltavo.tve.eventtracker.videoplayer.di

import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoUseCase
import com.veltavo.tve.eventtracker.plugin.EventPluginProvider
import com.veltavo.tve.eventtracker.videoplayer.data.VideoPlayerDataSource
import com.veltavo.tve.eventtracker.videoplayer.data.VideoPlayerDataSourceImpl
import com.veltavo.tve.eventtracker.videoplayer.handler.VideoPlayerHandler
import com.veltavo.tve.eventtracker.videoplayer.usecase.VideoPlayerPayloadMapper
import com.veltavo.tve.eventtracker.videoplayer.usecase.VideoPlayerUseCaseImpl
import org.koin.dsl.module

/**
 * With override = false, redefining one of these bindings elsewhere fails when modules load; with
 * createdAtStart = false, the singletons are created lazily on first request.
 */
val videoPlayerModule = module(override = false, createdAtStart = false) {
    single<VideoPlayerDataSource> { VideoPlayerDataSourceImpl() }
    // Bound under the mapper interface, so the handler receives VideoPlayerUseCaseImpl, which
    // wraps the same singleton data source.
    single<VideoPlayerPayloadMapper> { VideoPlayerUseCaseImpl(dataSource = get<VideoPlayerDataSource>()) }
    // EventPluginProvider and ScreenInfoUseCase are not defined here, so they must be registered
    // in Koin before the handler is first resolved.
    single {
        VideoPlayerHandler(
            payloadMapper = get<VideoPlayerPayloadMapper>(),
            eventPluginProvider = get<EventPluginProvider>(),
            screenInfoUseCase = get<ScreenInfoUseCase>()
        )
    }
}
