/*
 * Registers the "player" type and returns a new PlayerComponent for each requested template id.
 */
package com.veltavo.tve.ui.components.factories

import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentFactory

class PlayerTemplateFactory : ComponentFactory("player") {

    override fun createTemplate(templateId: String): BaseTemplate {
        return PlayerComponent(templateId)
    }
}
