package com.veltavo.tve.eventtracker.browse.di

import com.veltavo.tve.eventtracker.browse.data.BrowseEventMapper
import com.veltavo.tve.eventtracker.browse.data.BrowsePayloadMapper
import com.veltavo.tve.eventtracker.browse.handler.BrowseHandler
import com.veltavo.tve.eventtracker.browse.usecase.BrowsePayloadUseCase
import com.veltavo.tve.eventtracker.browse.usecase.BrowsePayloadUseCaseImpl
import org.koin.dsl.module

/**
 * Koin module for browse functionality.
 * This module provides the necessary dependencies for tracking user browsing interactions.
 * It follows a layered architecture with clearly separated responsibilities:
 *
 * 1. Handler Layer (Top)
 *    - BrowseHandler
 *    - Dependencies: BrowsePayloadUseCase plus browse info, plugin and screen info components
 *
 * 2. UseCase Layer (Middle)
 *    - BrowsePayloadUseCase: Creates browse payloads
 *    - Dependencies: BrowseEventMapper
 *
 * 3. Data Layer (Bottom)
 *    - BrowseEventMapper: Maps internal models to Discovery payloads
 *    - Dependencies: None
 */
// Single module for all browse-related components
internal val module = module {
    // Bottom Layer: Data - Pure mapping from internal models to Discovery payloads
    factory<BrowseEventMapper> { BrowsePayloadMapper() }

    // Middle Layer: Use Case - Browse payload creation logic
    single<BrowsePayloadUseCase> { BrowsePayloadUseCaseImpl(browsePayloadProvider = get<BrowseEventMapper>()) }

    // Top Layer: Handler
    single<BrowseHandler> { BrowseHandler(get(), get(), get(), get(), get()) }
}
