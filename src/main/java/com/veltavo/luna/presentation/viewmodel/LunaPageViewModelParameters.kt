/*
 * Bundles the collaborators a page view model draws on, passed together as one value: component
 * building, pagination, renderer creation, focus, tab selection, component updates and player
 * component filtering.
 */
package com.veltavo.luna.presentation.viewmodel

import com.veltavo.luna.presentation.interfaces.PlayerComponentFilter
import com.veltavo.luna.presentation.viewmodel.helpers.RendererFactory
import com.veltavo.luna.presentation.viewmodel.helpers.TabSelectionHelper
import com.veltavo.luna.templateengine.TemplateComponentBuilder
import com.veltavo.luna.templateengine.componentsUpdate.ComponentsUpdater
import com.veltavo.luna.templateengine.focus.ComponentFocusHandler
import com.veltavo.luna.templateengine.pagination.PaginationHandler

/**
 * As a data class it has equals, hashCode and copy over all seven properties, so one collaborator
 * can be swapped with copy.
 */
data class LunaPageViewModelParameters(
    val templateComponentBuilder: TemplateComponentBuilder,
    val paginationHandler: PaginationHandler,
    val rendererFactory: RendererFactory,
    val focusHandler: ComponentFocusHandler,
    val tabSelectionHelper: TabSelectionHelper,
    val componentsUpdater: ComponentsUpdater,
    val playerComponentFilter: PlayerComponentFilter
)
