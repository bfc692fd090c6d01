package com.veltavo.luna.utils

import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import com.veltavo.luna.presentation.BaseActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.sonic.SonicServerStandIn
import timber.log.Timber

/** The app's start registers the sanity checker: a Luna screen opened before Luna's init restarts the app, one opened after does not. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class LunaSanityCheckerTest {
    class Screen : BaseActivity()

    private val server = SonicServerStandIn.start(SonicServerStandIn.defaultDataFile())
    private val restarts = mutableListOf<String>()
    private val log = object : Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            if (message == "restarting...") restarts += message
        }
    }

    @After
    fun tearDown() {
        Timber.uproot(log)
        server.close()
        LunaKoinContext.koinApplication.close()
    }

    @Test
    fun aLunaScreenBeforeInitRestartsTheApp() {
        val app = RuntimeEnvironment.getApplication()
        // Without a launcher activity the restart relaunches nothing and the process (the test JVM) keeps running.
        shadowOf(app.packageManager).removeActivity(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!)
        Timber.plant(log)

        Robolectric.buildActivity(Screen::class.java).create()
        assertEquals(1, restarts.size)

        LunaInitializerTest.initOn(server)
        Robolectric.buildActivity(Screen::class.java).create()
        assertEquals(1, restarts.size)
    }
}
