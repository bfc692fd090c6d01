/*
 * Context helpers for reaching the hosting Activity, building logo accessibility labels, picking
 * an image loading style on television and showing custom-view toasts. Both toast helpers inflate
 * a view and pass it to showToast. showToast anchors the toast at the top with a dimension-based
 * offset, sets a long duration and shows it at once.
 */
package com.veltavo.tve.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.veltavo.ahcgo.R
import com.veltavo.luna.utils.ImageUrlOptimizer
import com.veltavo.tve.databinding.ToastMessageBinding
import com.veltavo.tve.presentation.utils.isTelevision

fun Context.findActivity(): Activity? {
    var context = this
    var activity: Activity?
    while (true) {
        activity = context as? Activity
        if (activity == null) {
            // Walks down the ContextWrapper chain until it meets an Activity. A context that is
            // neither an Activity nor a wrapper gives null.
            context = (context as? ContextWrapper)?.let { it.baseContext } ?: return null
        } else {
            return activity
        }
    }
}

fun Context.getAppLogoAccessibilityName(): String {
    return getString(
        R.string.app_logo_acc_name,
        resources.getString(R.string.app_name)
    )
}

fun Context.getProviderLogoAccessibilityName(partnerName: String): String {
    return getString(
        R.string.provider_logo_acc_name,
        partnerName
    )
}

/**
 * Sets the title only when this context is itself an Activity, because wrapped contexts are not
 * unwrapped here.
 */
fun Context.setActivityTitle(title: String) {
    (this as? Activity)?.title = title
}

fun Context.getLoadingStyle(): ImageUrlOptimizer {
    return if (isTelevision(this)) {
        ImageUrlOptimizer(60)
    } else {
        ImageUrlOptimizer.createDefault()
    }
}

fun Context.showMessageToast(@StringRes messageId: Int) {
    val binding = ToastMessageBinding.inflate(LayoutInflater.from(this))
    binding.message.setText(messageId)
    showToast(binding.root)
}

fun Context.makeLayoutToast(@LayoutRes layoutId: Int): Toast {
    val view = View.inflate(this, layoutId, null)
    return showToast(view)
}

fun Context.showToast(toastView: View): Toast {
    return Toast(this).apply {
        view = toastView
        setGravity(
            Gravity.TOP,
            0,
            resources.getDimension(R.dimen.toast_msg_margin_top).toInt()
        )
        duration = Toast.LENGTH_LONG
        show()
    }
}
