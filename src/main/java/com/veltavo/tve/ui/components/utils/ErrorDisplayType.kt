package com.veltavo.tve.ui.components.utils

/** How an error page is shown, as the analytics name it. */
enum class ErrorDisplayType(val value: String) {
    FULLSCREEN("fullscreen")
}
