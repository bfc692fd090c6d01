package com.veltavo.debugoverlay

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The layer over the player view that holds the debug overlay; hidden until the overlay shows.
 */
class PlayerDebugOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        visibility = GONE
    }
}
