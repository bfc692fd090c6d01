/*
 * Starts the splash screen from the given activity: tablets get SplashActivity and other devices
 * get SplashPortraitActivity. The caller is not finished here.
 */
package com.veltavo.tve.presentation

import android.app.Activity
import android.content.Intent
import com.veltavo.tve.presentation.activities.SplashActivity
import com.veltavo.tve.presentation.activities.SplashPortraitActivity
import com.veltavo.tve.presentation.utils.isTablet
import com.veltavo.tve.utils.ActivityLauncher

class SplashNavigator : ActivityLauncher {
    override fun launch(context: Activity) {
        context.startActivity(
            if (isTablet(context)) {
                Intent(context, SplashActivity::class.java)
            } else {
                Intent(context, SplashPortraitActivity::class.java)
            }
        )
    }
}
