package com.veltavo.luna.presentation.di

import com.veltavo.luna.templateengine.pagination.PaginationHandler

import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Builds the [PaginationHandler] that turns a component's next-page request into a page load.
 */
internal val PaginationDefinition: Scope.(DefinitionParameters) -> PaginationHandler = {
    PaginationHandler()
}
