/*
 * Holds the text style for badge labels: bold, 12sp line height and 1.2em letter spacing, which
 * scales with font size (10sp text gives 12sp spacing).
 */
package com.veltavo.tve.presentation.compose.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

class BadgeStyle(
    val badge: TextStyle
) {

    /**
     * defaultFontFamily is applied only when the given badge style has no font family; a style
     * with its own family ignores it.
     */
    @Suppress("KDocMissingDocumentation")
    constructor(
        defaultFontFamily: FontFamily = FontFamily.Default,
        badge: TextStyle = TextStyle(
            fontWeight = FontWeight.Bold,
            lineHeight = 12.sp,
            letterSpacing = 1.2.em
        )
    ) : this(
        applyFontFamily(badge, defaultFontFamily)
    )
}
