/*
 * Extends the network callbacks so that PlayerModalActivity gets playerTheme when it is created.
 */
package com.veltavo.tve.presentation.activities

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.veltavo.ahcgo.R
import com.veltavo.luna.mobile.presentation.PlayerModalActivity

internal class PlayerModalThemeCallbacks(private val activity: Application) : NetworkStateActivityCallbacks(activity) {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is PlayerModalActivity) {
            activity.setTheme(R.style.playerTheme)
        }
        // The super call keeps the inherited creation logging for every activity.
        super.onActivityCreated(activity, savedInstanceState)
    }
}
