package com.veltavo.tve.player

import com.veltavo.debugoverlay.DebugViewTrigger
import com.veltavo.di.KoinHolder
import com.veltavo.di.PlayerKoinModules
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import com.veltavo.videoplayer.common.playbackinfo.capabilities.DeviceCapabilitiesProvider
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The player's Koin graph as the started app starts it holds the definitions its di factories stand for (the touch
 * trigger's are in PlayerOptionsStartTest, through the player view).
 */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class PlayerGraphStartTest {

    @get:Rule
    val app = StartedApp()

    @Test
    fun theGraphHoldsTheKeyTriggerAndTheCapabilityReport() {
        app.launch()
        val koin = KoinHolder.getOrStart(RuntimeEnvironment.getApplication())
        val session = koin.getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
        // The device capability report (CapabilityFactory, CapabilityWithClientFactory).
        assertNotNull(koin.get<DeviceCapabilitiesProvider>().capabilities.display)
        // The remote-key trigger the player view asks its session for (DebugOverlayPresenterFactory).
        assertNotNull(session.getOrNull<DebugViewTrigger>())
    }
}
