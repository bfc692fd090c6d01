package com.veltavo.luna.utils

import android.content.Context
import android.widget.Toast

/**
 * Shows a [Toast] with [Toast.LENGTH_SHORT] duration.
 * When [debugOnly] is false, the toast shows in all conditions.
 * When [debugOnly] is true, the toast is not shown.
 *
 * @param [context] If unspecified (null) the function fails silently.
 * @param [msg] Message to be shown.
 * @param [debugOnly] Whether the toast is only meant for debugging (default == false).
 */
fun showToast(
    context: Context?,
    msg: String,
    debugOnly: Boolean = false,
) {
    // A null context shows nothing and reports nothing.
    context?.let { showToastWithDuration(it, msg, Toast.LENGTH_SHORT, debugOnly) }
}

/**
 * Shows a [Toast] with the given [toastDuration].
 * When [debugOnly] is false, the toast shows in all conditions.
 * When [debugOnly] is true, the toast is not shown.
 *
 * @param [context] Context used to show the toast.
 * @param [msg] Message to be shown.
 * @param [toastDuration] Toast display duration.
 * @param [debugOnly] Whether the toast is only meant for debugging (default == false).
 */
fun showToastWithDuration(
    context: Context,
    msg: String,
    toastDuration: Int,
    debugOnly: Boolean = false,
) {
    // With debugOnly true nothing is shown in any build type, despite the flag's name.
    if (debugOnly.not()) {
        Toast.makeText(context, msg, toastDuration).show()
    }
}
