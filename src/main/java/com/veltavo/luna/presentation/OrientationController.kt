/*
 * Decides whether an activity is locked to sensor portrait, using an injected tablet flag and API
 * level. applyOrientationLock reads the theme's floating and translucent attributes into a
 * TypedArray and passes it to the two checks, then recycles it.
 */
package com.veltavo.luna.presentation

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import com.veltavo.luna.di.KoinComponent
import com.veltavo.luna.di.KoinQualifiers
import org.koin.core.inject

class OrientationController : KoinComponent {

    private val tabletFlag: Boolean by inject(KoinQualifiers.tabletFlag())
    val apiLevel: Int by inject(KoinQualifiers.apiLevel())

    fun isOrientationLockAllowed(): Boolean {
        // Build.VERSION_CODES.O is API 26, so a tablet on API 26 fails this check.
        return tabletFlag && apiLevel != Build.VERSION_CODES.O
    }

    fun isNotFloatingOrTranslucent(typedArray: TypedArray): Boolean {
        // Indices 0 and 1 follow the attribute order in applyOrientationLock (floating, then
        // translucent). A missing attribute reads as false.
        return tabletFlag &&
            !getBooleanAttr(typedArray, 0) &&
            !getBooleanAttr(typedArray, 1)
    }

    fun getBooleanAttr(typedArray: TypedArray, index: Int): Boolean = typedArray.getBoolean(index, false)

    fun applyOrientationLock(activity: Activity) {
        val a: TypedArray = activity.theme.obtainStyledAttributes(
            intArrayOf(
                android.R.attr.windowIsFloating,
                android.R.attr.windowIsTranslucent,
            ),
        )
        // Lock to portrait when the flag is set, except on API 26 for floating or translucent activities.
        if (isOrientationLockAllowed() || isNotFloatingOrTranslucent(a)) {
            // Example: tabletFlag true, API 26, translucent theme gives false || false, so there
            // is no lock. With tabletFlag false, both checks are false whatever the API level.
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
        // The TypedArray is not read after recycling.
        a.recycle()
    }

    companion object
}
