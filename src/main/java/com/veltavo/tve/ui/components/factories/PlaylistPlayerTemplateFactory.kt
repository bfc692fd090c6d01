/*
 * Registers the "playlist-player" type and returns a new PlaylistPlayerTemplate for each requested
 * template id.
 */
package com.veltavo.tve.ui.components.factories

import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentFactory

class PlaylistPlayerTemplateFactory : ComponentFactory("playlist-player") {

    override fun createTemplate(templateId: String): BaseTemplate {
        return PlaylistPlayerTemplate(templateId)
    }
}
