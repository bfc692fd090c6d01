package com.veltavo.luna.presentation.debug

import android.os.Looper
import com.veltavo.luna.InputValidationState
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.SonicStandInRule
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The debug screen re-initializes Luna on the realm typed in and hands the realm's config to the app's parser. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class LunaDebugViewModelTest {
    @get:Rule
    val sonic = SonicStandInRule()

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
    }

    @Test
    fun aSubmittedRealmReinitializesLunaAndItsConfigReachesTheParser() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The app names its bottom menu once Luna is up.
        LunaInitializerTest.initOn(sonic.server).featureConfig.saveBottomMenu("main-menu")
        val parsed = mutableListOf<LunaConfig>()
        LunaInitializer().registerConfigParser(object : ConfigListener {
            override fun onConfigSelected(lunaConfig: LunaConfig) { parsed += lunaConfig }
        })
        val viewModel = LunaKoinContext.getKoin().get<LunaDebugViewModel>()

        // A blank required field is flagged and nothing is submitted.
        viewModel.submitConfig(null, "", "veltavo-realm", "ahc", sonic.server.baseUrl, "ahc", "veltavo", "us")
        assertEquals(InputValidationState.fieldRequired, viewModel.configError.value)

        viewModel.submitConfig(null, "android-app", "veltavo-realm", "ahc", sonic.server.baseUrl, "ahc", "veltavo", "us")
        // Luna's init runs on its IO dispatcher; the chain ends on the main thread.
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.errorShown.value != true && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(null, viewModel.error.value)
        assertEquals("CFG-1", parsed.single().id)
    }
}
