package com.veltavo.luna.presentation.di

import com.veltavo.luna.presentation.viewmodel.helpers.RendererFactory

import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds the [RendererFactory] the page view models share, on the Android context.
 */
internal val HelperDefinition: Scope.(DefinitionParameters) -> RendererFactory = {
    RendererFactory(androidContext())
}
