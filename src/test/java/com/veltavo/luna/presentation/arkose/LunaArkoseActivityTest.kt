/*
 * Initializes Luna and sets the force-Arkose flag in LunaConfigStore, then builds
 * LunaArkoseActivity and checks that its WebView loaded the bundled always-show page and that this
 * asset is present and non-empty. A token passed through the page's "Android" JsBridge must come
 * back as the activity's OK result, and the activity must finish.
 */
package com.veltavo.luna.presentation.arkose

import android.app.Activity
import android.os.Looper
import android.webkit.WebView
import android.widget.FrameLayout
import com.veltavo.luna.SonicStandInRule
import com.veltavo.luna.data.LunaConfigStore
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import com.veltavo.luna.presentation.JsBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.veltavo.luna.LunaInitializerTest

/** The Arkose screen loads its bundled page (the forced one when the config asks) and returns the token the page hands back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class LunaArkoseActivityTest {

    @get:Rule
    val sonic = SonicStandInRule()

    @Test
    fun theBundledPageIsLoadedAndItsTokenIsTheResult() {
        // Luna's sanity check restarts the app when an activity starts before Luna is initialized.
        LunaInitializerTest.initOn(sonic.server)
        // Set before the activity is built, so it picks the always-show page.
        LunaKoinContext.getKoin().get<LunaConfigStore>().isForceArkoseChallenge = true
        val controller = Robolectric.buildActivity(LunaArkoseActivity::class.java).setup()
        // The WebView sits one level down: the content view holds a FrameLayout, whose first child
        // is the page.
        val container = controller.get().findViewById<FrameLayout>(android.R.id.content).getChildAt(0) as FrameLayout
        val page = shadowOf(container.getChildAt(0) as WebView)
        assertEquals("file:///android_asset/arkose-always-show.html", page.lastLoadedUrl)
        // Guards against the asset being absent or empty, which would load a blank page.
        assertTrue(RuntimeEnvironment.getApplication().assets.open("arkose-always-show.html").use { it.available() > 0 })

        (page.getJavascriptInterface("Android") as JsBridge).completedWithSuccess("arkose-token")
        // Lets the result and finish, posted to the main thread, happen before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        val result = shadowOf(controller.get())
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("arkose-token", result.resultIntent.getStringExtra(LunaArkoseActivity.EXTRA_TOKEN))
        assertTrue(controller.get().isFinishing)
    }
}
