/*
 * Works out the x and y offset for showing a popup next to an anchor view, using one of three
 * layouts chosen from flags that are read once at construction. TV UI mode is checked before the
 * tablet flag, so a device with both gets the start-aligned offset, and every other device gets
 * the end-aligned one. Each offset adds half the popup's width to the anchor's size, plus small
 * fixed margins converted to pixels.
 */
package com.veltavo.playerview.utils

import android.view.View
import android.widget.PopupWindow
import com.veltavo.common.isTvUiMode
import com.veltavo.playerview.toPx
import com.veltavo.videoplayer.BoolIds

class PopupPositioner(private val anchorView: View, private val popupWindow: PopupWindow) {

    private val isTabletLayout = anchorView.context.resources.getBoolean(BoolIds.isTablet)
    private val isLandscape = anchorView.context.isTvUiMode

    fun calculatePosition(): PopupOffset {
        return when {
            isLandscape -> {
                calculateStartAlignedPosition()
            }
            isTabletLayout -> {
                calculateBottomPosition()
            }
            else -> {
                calculateEndAlignedPosition()
            }
        }
    }

    private val Int.halfOf get() = this / 2

    private fun calculateEndAlignedPosition(): PopupOffset {
        val xPos = popupWindow.width.halfOf + anchorView.width + 6.toPx
        val yPos = 4.toPx
        return PopupOffset(xPos, yPos)
    }

    private fun calculateBottomPosition(): PopupOffset {
        // The popup's width is read at call time, so it must be set before this runs; for example,
        // a popup 200 wide and an anchor 40 wide give 100 - 20 = 80.
        val xPos = popupWindow.width.halfOf - anchorView.width.halfOf
        val yPos = popupWindow.height + anchorView.height + 6.toPx
        return PopupOffset(xPos, yPos)
    }

    private fun calculateStartAlignedPosition(): PopupOffset {
        val xPos = popupWindow.width.halfOf + anchorView.width.halfOf - 6.toPx
        val yPos = 4.toPx
        return PopupOffset(xPos, yPos)
    }
}
