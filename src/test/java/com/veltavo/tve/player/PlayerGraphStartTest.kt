package com.veltavo.tve.player

import android.view.MotionEvent
import com.veltavo.debugoverlay.DebugOverlayConfig
import com.veltavo.debugoverlay.DebugTouchTriggerDetector
import com.veltavo.debugoverlay.DebugViewTrigger
import com.veltavo.debugoverlay.PlayerDebugViewManager
import com.veltavo.di.KoinHolder
import com.veltavo.di.PlayerKoinModules
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import com.veltavo.videoplayer.common.playbackinfo.capabilities.DeviceCapabilitiesProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The player's Koin graph as the started app starts it holds the definitions its di factories stand for. */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class PlayerGraphStartTest {

    @get:Rule
    val app = StartedApp()

    @Test
    fun theGraphHoldsTheDebugTriggersAndTheCapabilityReport() {
        app.launch()
        val koin = KoinHolder.getOrStart(RuntimeEnvironment.getApplication())
        val session = koin.getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
        // The device capability report (CapabilityFactory, CapabilityWithClientFactory).
        assertNotNull(koin.get<DeviceCapabilitiesProvider>().capabilities.display)
        // The remote-key trigger the player view asks its session for (DebugOverlayPresenterFactory).
        assertNotNull(session.getOrNull<DebugViewTrigger>())
        // The touch trigger (DebugOverlayInfoFactory): two three-finger taps turn the overlay on.
        val states = koin.get<PlayerDebugViewManager>().observeDebugState().test()
        val detector = session.get<DebugTouchTriggerDetector>()
        repeat(2) { threeFingerTap().forEach(detector::onTouchEvent) }
        assertEquals(listOf(DebugOverlayConfig.DebugVisibilityState(true)), states.values())
        assertSame(detector, session.get<DebugTouchTriggerDetector>())
    }

    companion object {
        /** Three fingers down and up: one gesture of three touches. */
        fun threeFingerTap(): List<MotionEvent> {
            val properties = Array(3) { MotionEvent.PointerProperties().apply { id = it; toolType = MotionEvent.TOOL_TYPE_FINGER } }
            val coords = Array(3) { MotionEvent.PointerCoords().apply { x = 100f + 40 * it; y = 100f } }
            fun event(action: Int, index: Int, count: Int) = MotionEvent.obtain(0L, 0L,
                action or (index shl MotionEvent.ACTION_POINTER_INDEX_SHIFT), count,
                properties.copyOf(count).requireNoNulls(), coords.copyOf(count).requireNoNulls(), 0, 0, 1f, 1f, 0, 0, 0, 0)
            return listOf(
                event(MotionEvent.ACTION_DOWN, 0, 1), event(MotionEvent.ACTION_POINTER_DOWN, 1, 2),
                event(MotionEvent.ACTION_POINTER_DOWN, 2, 3), event(MotionEvent.ACTION_POINTER_UP, 2, 3),
                event(MotionEvent.ACTION_POINTER_UP, 1, 2), event(MotionEvent.ACTION_UP, 0, 1)
            )
        }
    }
}
