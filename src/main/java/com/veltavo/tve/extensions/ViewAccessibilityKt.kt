/*
 * Installs accessibility delegates on views so assistive services get extra semantics: a labelled
 * click action, a heading role, or, for toolbars, either a spoken text or a heading depending on
 * AppFlags.amazonOS. Each helper replaces the view's current delegate through ViewCompat, so
 * applying one after another keeps only the last one, and clearAccessibilityMessage removes
 * whichever delegate is set.
 */
package com.veltavo.tve.extensions

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.veltavo.ahcgo.R
import com.veltavo.tve.AppFlags

// add action for assistive technology
fun View.setAccessibilityMessage(message: String = "Activate") {
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
        ) {
            // The super call fills the node with the view's default info first; the click action
            // and clickable flag are then added on top of it.
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.addAction(
                AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                    AccessibilityNodeInfo.ACTION_CLICK,
                    message
                )
            )
            info.setClickable(true)
        }
    })
}

// drops the action set by setAccessibilityMessage
fun View.clearAccessibilityMessage() {
    // Passing null removes any delegate, including one set by setHeadingRole or
    // setToolbarAccessibility.
    ViewCompat.setAccessibilityDelegate(this, null)
}

fun AppCompatTextView.setHeadingRole(){
    ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
        override fun onInitializeAccessibilityNodeInfo(
            host: View,
            info: AccessibilityNodeInfoCompat
        ) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.setHeading(true)
        }
    })
}

fun Toolbar.setToolbarAccessibility(){
    ViewCompat.setAccessibilityDelegate(
        this,
        object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                if(AppFlags.amazonOS) {
                    // On that platform the toolbar string replaces the node text, and the node is
                    // not marked as a heading.
                    info.setText(this@setToolbarAccessibility.context.resources.getString(R.string.toolbar_heading))
                } else {
                    info.setHeading(true)
                }
            }
        }
    )
}
