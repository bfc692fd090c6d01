package com.veltavo.luna

import android.provider.Settings
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.sonic.SonicServerStandIn

/** Luna's init with realm args sets the sonic client up on the loopback stand-in; the config is then read from it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class LunaInitializerTest {

    @get:Rule
    val sonic = SonicStandInRule()

    @Test
    fun initWithRealmThenReadsConfig() {
        val luna = initOn(sonic.server)

        assertEquals("CFG-1", luna.getConfig("android-app").blockingGet().id)
    }

    companion object {
        /** Runs Luna's init with realm arguments against the loopback sonic [server], as the app's start does. */
        fun initOn(server: SonicServerStandIn): LunaInitializer {
            val app = RuntimeEnvironment.getApplication()
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
            val args = LunaInitializer.LunaArgs.Realm(
                url = server.baseUrl, realm = "veltavo-realm", configName = "android-app", clientId = "android",
                appName = "veltavo", appVersionName = "1.0", product = "ahc", brandId = "ahc", homeTerritoryHint = "us"
            )
            return LunaInitializer().apply { init(args).blockingAwait() }
        }
    }
}
