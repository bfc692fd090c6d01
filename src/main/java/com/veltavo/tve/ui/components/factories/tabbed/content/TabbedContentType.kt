package com.veltavo.tve.ui.components.factories.tabbed.content

/**
 * The tabbed-content layouts: seasons with their episodes (detail) and channels with their
 * schedule (highlight). [value] is the Luna template id.
 */
enum class TabbedContentType(val value: String) {
    DETAIL("tabbed-content-detail"),
    HIGHLIGHT("tabbed-content-highlight");

    val templateId: String
        get() = value

    companion object {
        fun fromValue(value: String?): TabbedContentType? = values().firstOrNull { it.value == value }
    }
}
