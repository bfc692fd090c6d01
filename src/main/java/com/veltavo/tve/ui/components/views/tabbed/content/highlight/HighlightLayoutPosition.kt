package com.veltavo.tve.ui.components.views.tabbed.content.highlight

/** The children of the highlight widget's flipper, in layout order (the ordinal is the child index). */
enum class HighlightLayoutPosition {
    LIVE_PAGE_HIGHLIGHT_LARGE_LAYOUT_POSITION,
    LIVE_PAGE_HIGHLIGHT_MINI_LAYOUT_POSITION,
    LIVE_PAGE_UP_NEXT_TEXT_LAYOUT_POSITION
}
