package com.veltavo.luna.utils

import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.SonicStandInRule
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import com.veltavo.luna.presentation.BaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import timber.log.Timber

/** The app's start registers the sanity checker: a Luna screen opened before Luna's init restarts the app, one opened after does not. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class LunaSanityCheckerTest {
    class Screen : BaseActivity()

    @get:Rule
    val sonic = SonicStandInRule()
    private val restarts = mutableListOf<String>()
    private val log = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (message == "restarting...") restarts += message
        }
    }

    @After
    fun tearDown() {
        Timber.uproot(log)
    }

    @Test
    fun aLunaScreenBeforeInitRestartsTheApp() {
        val app = RuntimeEnvironment.getApplication()
        // Without a launcher activity the restart relaunches nothing and the process (the test JVM) keeps running.
        shadowOf(app.packageManager).removeActivity(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!)
        Timber.plant(log)

        Robolectric.buildActivity(Screen::class.java).create()
        assertEquals(1, restarts.size)

        LunaInitializerTest.initOn(sonic.server)
        Robolectric.buildActivity(Screen::class.java).create()
        assertEquals(1, restarts.size)
    }
}
