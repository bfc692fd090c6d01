package com.veltavo.tve.ui.components.utils

/** The analytics names of the app's own screens. */
enum class PageName(val value: String) {
    SPLASH("splash")
}
