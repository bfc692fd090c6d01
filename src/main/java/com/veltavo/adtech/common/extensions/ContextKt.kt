/*
 * Unwraps ContextWrapper base contexts until an Activity is found, and returns null when the chain
 * ends without one.
 */
package com.veltavo.adtech.common.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

internal fun Context.findActivity(): Activity? {
    var context = this
    while (context !is Activity) context =
        (context as? ContextWrapper)?.baseContext ?: return null
    return context
}
