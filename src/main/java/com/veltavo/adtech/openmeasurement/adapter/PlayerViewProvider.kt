/*
 * Gives the adapter weak, nullable access to the player's FrameLayout.
 */
package com.veltavo.adtech.openmeasurement.adapter

import android.widget.FrameLayout
import java.lang.ref.WeakReference

interface PlayerViewProvider {
    val playerView: WeakReference<FrameLayout>?
}
