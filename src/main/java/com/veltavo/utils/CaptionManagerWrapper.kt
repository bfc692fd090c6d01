package com.veltavo.utils

import android.content.Context
import android.view.accessibility.CaptioningManager

/**
 * Whether captions are on: the viewer's choice in the player once made, else the system's caption
 * setting.
 */
class CaptionManagerWrapper(context: Context) {
    private val captioningManager = context.getSystemService(Context.CAPTIONING_SERVICE) as? CaptioningManager
    private var enabled: Boolean? = null

    fun isEnabled(): Boolean = enabled ?: (captioningManager?.isEnabled ?: false)

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
