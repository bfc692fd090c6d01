/*
 * Wraps composable content in MaterialTheme with Material's default colors, typography and shapes,
 * adding no overrides.
 */
package com.veltavo.tve.presentation.compose.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        content = content
    )
}
