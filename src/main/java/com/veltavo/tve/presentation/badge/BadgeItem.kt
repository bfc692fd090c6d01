package com.veltavo.tve.presentation.badge

/** A badge a card or hero shows. */
sealed class BadgeItem {

    /** A text label drawn on a coloured background; colours are hex strings ("#AARRGGBB"). */
    data class TextBadgeItem(
        val text: String = "",
        val bgColor: String = "#FFFFFFFF",
        val contentDescription: String = "",
        val textColor: String = "#FF000000",
    ) : BadgeItem()
}
