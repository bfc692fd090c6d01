package com.veltavo.tve.data.model.events

import android.os.Build

/**
 * The device build the events' client attributes describe.
 */
class EventsBuildInfo(
    val brand: String? = Build.BRAND,
    val manufacturer: String? = Build.MANUFACTURER,
    val model: String? = Build.MODEL,
    val versionRelease: String? = Build.VERSION.RELEASE,
)
