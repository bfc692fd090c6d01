package com.veltavo.utils.hdmi.mode

import android.app.Activity
import android.app.Application
import android.view.Display
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDisplayManager

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UhdHdmiModeSwitcherTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun aDisplayWithoutAUhdModeReportsUnsupported() {
        ShadowDisplayManager.setSupportedModes(Display.DEFAULT_DISPLAY, Display.Mode(1, 1920, 1080, 60f))
        val results = mutableListOf<HdmiModeSwitcher.ModeResult>()

        UhdHdmiModeSwitcher(activity).setMode(HdmiMode.UhdMode, activity.window) { results += it }

        assertEquals(listOf(HdmiModeSwitcher.ModeResult.UnsupportedMode), results)
    }

    @Test
    fun aSupportedUhdModeIsRequestedOnTheWindow() {
        ShadowDisplayManager.setSupportedModes(
            Display.DEFAULT_DISPLAY,
            Display.Mode(1, 1920, 1080, 60f),
            Display.Mode(2, 3840, 2160, 60f)
        )
        val results = mutableListOf<HdmiModeSwitcher.ModeResult>()

        UhdHdmiModeSwitcher(activity).setMode(HdmiMode.UhdMode, activity.window) { results += it }

        assertEquals(2, activity.window.attributes.preferredDisplayModeId)
        assertNull(results.firstOrNull())
    }
}
