package com.veltavo.tve.ui.components.factories.contentgrid

/**
 * The content-grid layouts a page can ask for. [value] is the Luna template id of the grid (also
 * the key a component's subtitle carries); [label] is the readable name.
 */
enum class ContentGridType(val value: String) {
    STANDARD("standard"),
    STANDARD_PRIMARY("standard-primary"),
    STANDARD_SECONDARY("standard-secondary"),
    POSTER_PRIMARY("poster-primary"),
    POSTER_SECONDARY("poster-secondary"),
    POSTER_SECONDARY_FAVORITE("poster-secondary-favorite"),
    DETAIL("detail"),
    DETAIL_FAVORITE("detail-favorite"),
    DETAIL_SCHEDULE("detail-schedule"),
    HIGHLIGHT_MINI("highlight-mini"),
    CIRCLE("circle");

    val key: String
        get() = value

    val templateId: String
        get() = value

    fun label(): String = name.lowercase().replace('_', ' ')

    companion object {
        fun fromValue(value: String?): ContentGridType? = values().firstOrNull { it.value == value }

        fun fromKey(key: String?): ContentGridType? = values().firstOrNull { it.key == key }
    }
}
