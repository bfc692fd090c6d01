package com.veltavo.tve.presentation.utils

import androidx.compose.ui.graphics.Color
import arrow.core.Option
import arrow.core.toOption
import timber.log.Timber

// If the API returns us an invalid color code, we'll just return none.
fun Color.Companion.parseHexColor(hexColor: String): Option<Color> =
    runCatching { Color(android.graphics.Color.parseColor(hexColor)) }
        .onFailure { t ->
            Timber.e(t)
        }
        .getOrNull()
        .toOption()
