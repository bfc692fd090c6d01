package com.veltavo.utils.hdmi.mode

/**
 * Represents the HDMI mode for a display.
 *
 * @constructor Describes the HDMI mode based on the horizontal and vertical resolution.
 *
 * @see UhdMode
 */
sealed class HdmiMode(val width: Int, val height: Int) {

    /**
     * representing the UHD display mode.
     */
    object UhdMode : HdmiMode(3840, 2160)
}
