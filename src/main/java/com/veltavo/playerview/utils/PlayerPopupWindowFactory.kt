package com.veltavo.playerview.utils

import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Builds the popup window a track list is shown in.
 */
interface PlayerPopupWindowFactory {
    fun create(parent: View, contentView: View): PopupWindow
}

/**
 * A focusable popup sized to its content (measured against the parent), dismissed by a touch
 * outside it.
 */
class DefaultPopupWindowFactory : PlayerPopupWindowFactory {
    override fun create(parent: View, contentView: View): PopupWindow {
        contentView.measure(
            View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.AT_MOST)
        )
        return PopupWindow(
            contentView,
            contentView.measuredWidth.takeIf { it > 0 } ?: ViewGroup.LayoutParams.WRAP_CONTENT,
            contentView.measuredHeight.takeIf { it > 0 } ?: ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply { isOutsideTouchable = true }
    }
}
