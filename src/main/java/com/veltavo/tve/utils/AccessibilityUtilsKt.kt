/*
 * Reports whether a spoken-feedback accessibility service, such as a screen reader, is running; a
 * null context or a disabled accessibility manager gives false without querying the service list.
 */
package com.veltavo.tve.utils

import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.view.accessibility.AccessibilityManager

fun isAccessibilityServiceActive(context: Context?): Boolean {
    if (context != null) {
        val manager = context
            .getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

        return manager.run {
            if (isEnabled) {
                getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN)!!
                    .isNotEmpty()
            } else {
                false
            }
        }
    }
    return false
}
