package com.veltavo.tve.ui.components.factories.tabbed.links

import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentFactory

/**
 * Registers the "tabbed-page" component (the channel picker TemplateComponentBuilder fills with the
 * page's links): each template id gets a new LinksTemplate.
 */
class TabbedLinksFactory : ComponentFactory("tabbed-page") {
    override fun createTemplate(templateId: String): BaseTemplate = LinksTemplate(templateId)
}
