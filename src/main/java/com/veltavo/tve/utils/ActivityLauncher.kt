/*
 * Contract for starting a screen from a given calling activity.
 */
package com.veltavo.tve.utils

import android.app.Activity

interface ActivityLauncher {
    fun launch(context: Activity)
}
