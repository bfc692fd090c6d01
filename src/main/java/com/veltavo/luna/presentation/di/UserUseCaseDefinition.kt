package com.veltavo.luna.presentation.di

import com.veltavo.luna.presentation.viewmodel.helpers.TabSelectionHelper

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds a fresh [TabSelectionHelper] for each page that asks for one.
 */
internal val UserUseCaseDefinition: Scope.(DefinitionParameters) -> TabSelectionHelper = {
    TabSelectionHelper()
}
