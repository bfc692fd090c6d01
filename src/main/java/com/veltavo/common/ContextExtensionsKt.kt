/*
 * Extension helpers that walk Android context and view hierarchies and classify the running
 * device. deviceType checks four cues in fixed order: the Fire TV feature, an Amazon manufacturer,
 * TV UI mode, then a fallback. platformFamily, isFireOs and isAndroid all build on deviceType, and
 * the last two also need the is_tv_build resource flag.
 */
package com.veltavo.common

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.ViewGroup
import com.veltavo.common.system.DeviceInfo2
import com.veltavo.videoplayer.R
import kotlin.reflect.KClass
import kotlin.reflect.full.isSubclassOf

/**
 * Returns null once the chain reaches a context that is neither an Activity nor a ContextWrapper.
 */
public fun Context.findActivity(): Activity? {
    var context: Context = this
    while (context !is Activity) {
        // Unwrap the context until an Activity is found or there is nothing left to unwrap
        context = (context as? ContextWrapper)?.baseContext ?: return null
    }
    return context
}

public val View.activity: Activity?
    get() {
        return this.context.findActivity()
    }

/**
 * Depth-first search for the first descendant view whose class is [kClass] or a subclass of it.
 */
@Suppress("UNCHECKED_CAST")
public fun <T : Any> ViewGroup.findChildOfType(kClass: KClass<out T>): T? {
    val count = this.childCount
    for (i in 0 until count) {
        val child = this.getChildAt(i)
        // The match test runs before descending, so a matching ViewGroup is returned without
        // searching its children; this check also backs the unchecked cast below.
        if (child::class.isSubclassOf(kClass)) {
            return child as T
        }
        if (child is ViewGroup) {
            val found = child.findChildOfType(kClass)
            if (found != null) {
                return found
            }
        }
    }
    return null
}

public val Context.isTvBuild: Boolean
    get() {
        return this.getResources().getBoolean(R.bool.is_tv_build)
    }

public val Context.isTvUiMode: Boolean
    get() {
        var uimode = this.getSystemService("uimode") as UiModeManager
        return uimode.getCurrentModeType() == 4
    }

public val Context.isFireTv: Boolean
    get() {
        // The system feature is only checked in TV UI mode; outside it the result is false.
        return if (this.isTvUiMode) this.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv") else false
    }

public val Context.isAndroidTv: Boolean
    get() {
        return this.isTvUiMode && !this.isFireTv
    }

public val Context.isFireOs: Boolean
    get() {
        var result: Boolean
        // True only for an Amazon device that is not a Fire TV (see deviceType) in a TV build.
        if (this.isTvBuild && this.deviceType == DeviceType2.FIREOS.name) {
            result = true
        } else {
            result = false
        }
        return result
    }

public val Context.isAndroid: Boolean
    get() {
        var result: Boolean
        if (this.isTvBuild && this.deviceType == DeviceType2.ANDROID.name) {
            result = true
        } else {
            result = false
        }
        return result
    }

public val Context.deviceType: String
    get() {
        val isAmazonDevice = DeviceInfo2.manufacturer == "Amazon"
        // Order settles overlaps: an Amazon device in TV UI mode without the fire_tv feature
        // yields FIREOS, not ANDROIDTV.
        return if (this.isFireTv) DeviceType2.FIRETV.name else if (isAmazonDevice) DeviceType2.FIREOS.name else if (this.isTvUiMode) DeviceType2.ANDROIDTV.name else DeviceType2.ANDROID.name
    }

public val Context.platformFamily: String
    get() {
        val type = this.deviceType
        // FIRETV folds into FIREOS, so only two names can come back.
        return if (type == DeviceType2.ANDROID.name || type == DeviceType2.ANDROIDTV.name) DeviceType2.ANDROID.name else DeviceType2.FIREOS.name
    }

public fun Any?.isNotNull(): Boolean {
    return this != null
}

public fun String?.isNotNullOrEmpty(): Boolean {
    return !this.isNullOrEmpty()
}
