/*
 * Reads device facts from a Context: the Settings.Secure ANDROID_ID (an empty string when the
 * lookup gives null), a device class, and the package name. isLoggingEnabled tests the debuggable
 * flag.
 */
package com.pelmera.psm.utility.android

import android.annotation.SuppressLint
import android.app.UiModeManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.res.Configuration
import android.provider.Settings

internal object AndroidDeviceUtils {
    enum class DeviceType { TV, TABLET, PHONE }

    @SuppressLint("HardwareIds")
    fun deviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    fun deviceType(context: Context): DeviceType {
        val uiModeManager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
        return when {
            // Television mode is checked first, so a TV with a wide screen is still TV. Without a
            // UiModeManager the check fails and the screen width decides: a smallest width of 720
            // dp gives TABLET and 411 dp gives PHONE.
            uiModeManager?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION -> DeviceType.TV
            context.resources.configuration.smallestScreenWidthDp >= 600 -> DeviceType.TABLET
            else -> DeviceType.PHONE
        }
    }

    fun appId(context: Context): String = context.packageName
}

/**
 * The SDK logs only in debuggable builds.
 */
internal fun isLoggingEnabled(context: Context): Boolean =
    context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
