package com.veltavo.tve.ui.components.factories.hero

import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentFactory

/**
 * Hero template factory registered for the `hero` component type, creating a template based on the hero style.
 */
class HeroTemplateFactory : ComponentFactory("hero") {
    override fun createTemplate(templateId: String): BaseTemplate {
        // Any style other than CAROUSEL or TERTIARY, including unrecognised template ids, falls
        // back to the standard template.
        return when (HeroStyle.fromTemplateId(templateId)) {
            HeroStyle.CAROUSEL -> HeroCarouselTemplate(templateId)
            HeroStyle.TERTIARY -> HeroTertiaryTemplate(templateId)
            else -> HeroStandardTemplate(templateId)
        }
    }
}
