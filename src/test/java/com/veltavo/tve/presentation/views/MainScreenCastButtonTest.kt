package com.veltavo.tve.presentation.views

import com.veltavo.ahcgo.R
import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.SonicStandInRule
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import com.veltavo.tve.cast.CastContextProvider
import com.veltavo.tve.eventmanager.componenteventtriggers.CastStateListener2
import com.veltavo.tve.presentation.di.lunaScreensModule
import com.veltavo.tve.presentation.di.presentationAppModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Luna's main screen shows the app's toolbar as its action bar; its cast button reports clicks to the app's cast listener. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class MainScreenCastButtonTest {
    @get:Rule
    val sonic = SonicStandInRule()

    @Test
    fun theToolbarIsTheActionBarAndItsCastButtonReportsClicks() {
        val clicks = mutableListOf<String>()
        // The app's graph, as TveApplication starts it, with a recording cast listener.
        startKoin {
            modules(presentationAppModule, module {
                // No cast context: the device has no Play services (Play services' checks keep state across tests).
                single { mock(CastContextProvider::class.java) }
                single<CastStateListener2> {
                    object : CastStateListener2 {
                        override fun onCastStateChanged(castState: Int) { clicks += "state:$castState" }
                        override fun onCastClicked() { clicks += "click" }
                    }
                }
            })
        }
        LunaKoinContext.koinApplication.modules(lunaScreensModule)
        LunaInitializerTest.initOn(sonic.server)
        val activity = Robolectric.buildActivity(LunaMainActivity::class.java).create().get()

        val toolbar = activity.toolbar as MainActivityToolbar
        assertNotNull(activity.supportActionBar)
        toolbar.findViewById<CastMediaRouteButton>(R.id.castButton).callOnClick()
        assertEquals(listOf("click"), clicks)
    }
}
