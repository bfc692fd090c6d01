package com.veltavo.playerview.utils

/** How far a popup is moved back from its anchor, in pixels. */
data class PopupOffset(val horizontalOffset: Int, val verticalOffset: Int)
