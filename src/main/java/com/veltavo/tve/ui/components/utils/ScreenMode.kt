package com.veltavo.tve.ui.components.utils

/** The how an error is shown, as the analytics name it. */
enum class ScreenMode(val value: String) {
    FULLSCREEN("fullscreen"),
    NATIVEMESSAGEPOPUP("nativemessagepopup"),
    TOAST("toast")
}
