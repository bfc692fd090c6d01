package com.veltavo.tve.ui.components.factories.tabbed.component

import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentFactory
import com.veltavo.tve.ui.components.factories.tabbed.page.ShowFilterTemplate

/**
 * Registers the "tabbed-component" tabs container (taken like "tabbed-page-tabs-container" by
 * TabbedPageViewModel): its items are the tabs, shown by the show filter bar.
 */
class TabbedComponentFactory : ComponentFactory("tabbed-component") {
    override fun createTemplate(templateId: String): BaseTemplate = ShowFilterTemplate(templateId)
}
