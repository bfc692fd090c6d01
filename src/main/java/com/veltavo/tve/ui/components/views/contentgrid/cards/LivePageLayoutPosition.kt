package com.veltavo.tve.ui.components.views.contentgrid.cards

/** The children of the flattened highlight-mini flipper, in layout order (the ordinal is the child index). */
enum class LivePageLayoutPosition {
    LIVE_PAGE_HIGHLIGHT_MINI_LAYOUT_POSITION,
    LIVE_PAGE_UP_NEXT_TEXT_LAYOUT_POSITION
}
