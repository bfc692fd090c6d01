/*
 * Registers the tabbed-content component type, creating a TabbedContentPageTemplate for each
 * requested template id.
 */
package com.veltavo.tve.ui.components.factories.tabbed.content

import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentFactory

class TabbedContentTemplate : ComponentFactory("tabbed-content") {
    override fun createTemplate(templateId: String): BaseTemplate =
        TabbedContentPageTemplate(templateId)
}
