/*
 * Draws one badge label as Material Text in the theme's badge style, by default on one line in the
 * theme's onOverlay0 colour; callers must always pass fontSize, since it has no default.
 */
package com.veltavo.tve.presentation.badge.ui

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import com.veltavo.tve.presentation.compose.theme.defaultBadge
import com.veltavo.tve.presentation.compose.theme.appColorScheme

@Composable
fun TextBadge(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = appColorScheme.onOverlay0,
    maxLines: Int = 1,
    fontSize: TextUnit,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        maxLines = maxLines,
        style = defaultBadge.badge,
    )
}
