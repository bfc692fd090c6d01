/*
 * Registers the "playlist" type and returns a new PlaylistTemplate for each requested template id.
 */
package com.veltavo.tve.ui.components.factories

import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentFactory

class PlaylistTemplateFactory : ComponentFactory("playlist") {

    override fun createTemplate(templateId: String): BaseTemplate {
        return PlaylistTemplate(templateId)
    }
}
