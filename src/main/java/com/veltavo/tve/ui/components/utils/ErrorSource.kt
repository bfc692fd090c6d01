package com.veltavo.tve.ui.components.utils

/** The analytics error type prefixes. */
enum class ErrorSource(val value: String) {
    CAT("cat"),
    GENERAL("general"),
    PLAYER("player")
}
