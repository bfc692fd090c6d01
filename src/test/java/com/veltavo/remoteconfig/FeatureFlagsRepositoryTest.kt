/*
 * Tests how fetched remote-config values become FeatureFlags. The first test goes through the Koin
 * graph, relying on the fetch that happens as the graph starts. The second builds
 * RemoteConfigManager and FeatureFlagsRepository by hand with a fixed device model. In both,
 * values are placed into the FirebaseRemoteConfig instance and the main looper is drained so the
 * asynchronous completion delivers them. After each test the graph is stopped and the cast
 * dependencies are released.
 */
package com.veltavo.remoteconfig

import android.app.Application
import android.os.Build
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.veltavo.di.KoinHolder
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.utils.BuildInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeatureFlagsRepositoryTest {

    @After
    fun stopThePlayerGraph() {
        KoinHolder.stop()
        CastDependencies.release()
    }

    @Test
    fun thePlayerFetchesItsRemoteFlagsAsItsGraphStarts() {
        val app = RuntimeEnvironment.getApplication()
        // load() is never called here, so any flag change has to come from work started by the
        // graph itself.
        val repository = KoinHolder.getOrStart(app).get<FeatureFlagsRepository>()
        // What the fetch brings: this device's model listed under a fix.
        val playerApp = FirebaseApp.getApps(app).single { it.p() == RemoteConfigManager.FIREBASE_APPLICATION_NAME }
        // The value lists Build.MODEL, so the device running the test is always on the list.
        FirebaseRemoteConfig.getInstance(playerApp).g(mapOf("CPE3744_fix_enabled" to """{"enableModelList":["${Build.MODEL}"]}"""))
        shadowOf(Looper.getMainLooper()).idle()

        // A flag whose list holds this device's model reads false.
        assertFalse(repository.getFlags().videoDecoderRetryFix)
    }

    @Test
    fun aFetchedFlagSwitchesItsFixOffOnTheListedDeviceAndOnAnUnreadableValue() {
        val manager = RemoteConfigManager(RuntimeEnvironment.getApplication())
        val repository = FeatureFlagsRepository(manager, Gson(), BuildInfo(deviceModel = "AFTMM"))
        val flags = repository.flagsObservable.test()
        manager.initialize()
        manager.getRemoteConfig()!!.g(
            mapOf(
                "CPE3049_fix_enabled" to """{"enableModelList":["AFTKA","AFTMM"]}""",
                "CPE3470_fix_enabled" to """{"enableModelList":["AFTKA"]}""",
                "CPE3742_fix_enabled" to "not json"
            )
        )

        repository.load()
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly two flags are expected false and the rest true. last() is used so that any
        // earlier emissions from the subscription are ignored.
        assertEquals(
            FeatureFlags(cpe3049Fix = false, codecReinitRetryFix = true, decoderInitRetryFix = false, videoDecoderRetryFix = true, genericCodecFix = true),
            flags.values().last()
        )
    }
}
