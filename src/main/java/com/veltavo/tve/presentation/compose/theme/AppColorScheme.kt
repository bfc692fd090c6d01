package com.veltavo.tve.presentation.compose.theme

import androidx.compose.ui.graphics.Color

/**
 * Colours of the app's Compose pieces; onOverlay0 is for text drawn straight over artwork.
 */
data class AppColorScheme(
    val onOverlay0: Color = Color.White,
)

val appColorScheme = AppColorScheme()
