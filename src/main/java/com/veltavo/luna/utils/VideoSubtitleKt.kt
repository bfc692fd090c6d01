/*
 * Gives an SVideo's subtitle: the first sport's trimmed name when sports is non-empty, otherwise
 * the show's name, or empty.
 */
package com.veltavo.luna.utils

import com.veltavo.sonicclient.model.SVideo

internal fun SVideo.videoSubtitle() =
    when (sports?.isNotEmpty()) {
        true -> sports?.first()?.name?.trim()
        else -> show?.name?.trim()
    }.orEmpty()
