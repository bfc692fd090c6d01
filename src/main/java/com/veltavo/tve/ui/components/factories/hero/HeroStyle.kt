package com.veltavo.tve.ui.components.factories.hero

/**
 * The hero layouts a page can ask for; [value] is the Luna template id (also the subtitle a hero
 * component's renderer carries).
 */
enum class HeroStyle(val value: String) {
    CAROUSEL("carousel"),
    STANDARD("standard"),
    TERTIARY("tertiary");

    companion object {
        fun fromTemplateId(templateId: String?): HeroStyle? = values().firstOrNull { it.value == templateId }
    }
}
