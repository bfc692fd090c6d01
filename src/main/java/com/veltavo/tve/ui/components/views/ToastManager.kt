package com.veltavo.tve.ui.components.views

import android.content.Context

var currentToast: CustomToast? = null

// Boolean variable to store if a Toast is showing or not
var showing = false

fun showToast(context: Context, message: Int) {
    // Only one toast is kept at a time, so the previous one is dismissed before the new one
    // replaces it.
    currentToast?.dismiss()
    val toastText = context.getString(message)
    currentToast = CustomToast(context, toastText)
    currentToast?.show()
}
