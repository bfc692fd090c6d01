/*
 * Supplies the default badge style and gives a text style a font family only when it has none.
 */
package com.veltavo.tve.presentation.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily

internal val defaultBadge = BadgeStyle()

internal fun applyFontFamily(
    badge: TextStyle,
    fontFamily: FontFamily
) = badge.withFallbackFontFamily(
    fontFamily = fontFamily
)

private fun TextStyle.withFallbackFontFamily(
    fontFamily: FontFamily
): TextStyle {
    // A style that already names a family comes back unchanged, so the fallback never overrides an
    // explicit choice.
    return if (this.fontFamily != null) {
        this
    } else {
        this.copy(
            fontFamily = fontFamily
        )
    }
}
