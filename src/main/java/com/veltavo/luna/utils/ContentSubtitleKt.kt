/*
 * Gives a video's subtitle: the first sport's trimmed name, otherwise the show's trimmed name, or
 * an empty string.
 */
package com.veltavo.luna.utils

import com.veltavo.luna.data.models.Video

fun Video.programSubtitle() =
    when {
        sports.isNotEmpty() -> sports.first().name.trim()
        else -> show?.name?.trim().orEmpty()
    }
