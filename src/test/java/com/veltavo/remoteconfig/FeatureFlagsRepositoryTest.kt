package com.veltavo.remoteconfig

import android.app.Application
import android.os.Looper
import com.google.gson.Gson
import com.veltavo.utils.BuildInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeatureFlagsRepositoryTest {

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

        assertEquals(
            FeatureFlags(cpe3049Fix = false, cpe3470Fix = true, cpe3742Fix = false, cpe3744Fix = true, genericCodecFix = true),
            flags.values().last()
        )
    }
}
