package com.veltavo.tve.presentation.activities

import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import com.veltavo.ahcgo.R
import com.veltavo.android.events.utils.ScreenLoadTimer
import com.veltavo.luna.presentation.BaseActivity
import kotlin.Lazy

open class TimedActivity : BaseActivity() {

    private val screenLoadTimerLazy: Lazy<ScreenLoadTimer> = lazy { ScreenLoadTimer() }
    private val screenLoadTimer: ScreenLoadTimer
        get() = screenLoadTimerLazy.value
    var startTimestamp: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate so the activity theme is already in place when its attributes
        // are read.
        applyRequestedOrientation()
    }

    protected fun markContentLoadStart() {
        screenLoadTimer.setContentLoadStartTimestamp()
    }

    private fun applyRequestedOrientation() {
        // Reads whether the activity theme is floating or translucent. On Android 8.0 (API 26)
        // such activities get no requested orientation here; all others are unlocked on tablets
        // and fixed to portrait on phones.
        val attrs: TypedArray = theme.obtainStyledAttributes(
            intArrayOf(
                android.R.attr.windowIsFloating,
                android.R.attr.windowIsTranslucent
            )
        )
        val isTablet = attrs.resources.getBoolean(R.bool.isTablet)
        // Portrait is forced only on devices that are neither tablets nor televisions; on a
        // television neither branch runs, so orientation is left as it is.
        val isPortrait = !isTablet && !attrs.resources.getBoolean(R.bool.isTelevision)
        // Indices follow the order of the attribute array above: 0 is windowIsFloating, 1 is
        // windowIsTranslucent, and a missing attribute reads as false.
        val isFloating = attrs.readBooleanAttr(0)
        val isTranslucent = attrs.readBooleanAttr(1)
        attrs.recycle()
        //A non-floating and non-translucent window is an activity occupying the entire screen
        val isFullScreening = !isFloating && !isTranslucent

        //On Android 8 the orientation is only set for full screen activities
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O || isFullScreening) {
            // The two flags cannot both be true, because isPortrait requires not being a tablet,
            // so at most one assignment takes effect.
            if (isTablet) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
            if (isPortrait) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
    }

    private fun TypedArray.readBooleanAttr(index: Int) =
        this.getBoolean(
            index,
            false
        )
}
