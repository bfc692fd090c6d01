package com.veltavo.tve.ui.components.factories.tabbed.page

import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentFactory

/**
 * Registers the "tabbed-page-tabs-container" component: the tab bar of a tabbed page, whose items'
 * collection titles are the tab titles.
 */
class TabbedPageFactory : ComponentFactory("tabbed-page-tabs-container") {
    override fun createTemplate(templateId: String): BaseTemplate = ShowFilterTemplate(templateId)
}
