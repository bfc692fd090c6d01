/*
 * Groups the colors for primary, dark primary, accent, badge background and badge text; as a data
 * class, a copy can override single colors while the rest keep their defaults.
 */
package com.veltavo.tve.presentation.compose.theme

import androidx.compose.ui.graphics.Color
import com.veltavo.ahcgo.R

data class AppPalette(
    val colorPrimary: Color = Color(R.color.colorPrimary),
    val colorPrimaryDark: Color = Color(R.color.colorPrimaryDark),
    val colorAccent: Color = Color(R.color.colorAccent),
    val badgeBackground: Color = Color(R.color.white),
    val badgeText: Color = Color(R.color.neutral_2)
)
