package com.veltavo.tve.ui.components.utils

/** The analytics error sub-categories. */
enum class ErrorSubCategory(val value: String) {
    APIERROR("apierror")
}
