/*
 * Exercises FullScreenHandler and BackPressHandler as the player's Koin graph builds them for a
 * PlayerView2 in a portrait activity. Toggling into fullscreen is expected to show the handler's
 * dialog, take the media view out of its container, apply the requested landscape orientation and
 * report LoadingState. A first back press reverses all of that, and a second one, with fullscreen
 * already off, finishes the activity. Teardown stops Koin, releases the cast graph and clears the
 * style cache.
 */
package com.veltavo.playerview

import android.app.Application
import android.content.pm.ActivityInfo
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.core.view.children
import com.veltavo.di.KoinHolder
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.videoplayer.common.core.FullScreenMode
import discovery.koin.core.parameter.parametersOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FullScreenHandlerTest {

    @After
    fun tearDown() {
        KoinHolder.stop()
        CastDependencies.release()
        PlayerViewStyleCache.clearCache()
    }

    @Test
    fun toggleMovesThePlayerIntoTheDialogAndBackPressLeavesFullscreen() {
        CastReceiverStandIn().startCastDependencies(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Portrait is set first so the test can check that it is restored when fullscreen is left.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        val container = PlayerView2(activity)
        // The container is made the content view so the media view sits in a real hierarchy it can
        // leave and return to.
        activity.setContentView(container)
        val mediaView = container.children.filterIsInstance<DiscoveryMediaPlayerView>().first()
        // The handler, its dialog and the back-press wrapper as the player's Koin graph builds them.
        val handler = KoinHolder.koinApp.get<FullScreenHandler> { parametersOf(mediaView) }
        val backPress = KoinHolder.koinApp.get<BackPressHandler> { parametersOf(handler) }
        // Subscribed before toggling, and the expected list begins with Off, the mode at
        // subscription.
        val modes = handler.fullscreenModeObservable.test()

        handler.toggleFullscreen(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE)
        // Idling runs whatever the toggle posted to the main looper before the dialog and
        // orientation are checked.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(handler.dialog.isShowing)
        assertFalse(mediaView.parent === container)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.requestedOrientation)
        assertEquals(FullScreenMode.LoadingState, handler.currentFullscreenMode())

        // Back in fullscreen only leaves fullscreen; the activity stays.
        backPress.handleBackPress(container)

        assertFalse(handler.dialog.isShowing)
        assertSame(container, mediaView.parent)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        // Off, then LoadingState on entering, then Off on the back press, with no other modes in
        // between.
        assertEquals(listOf(FullScreenMode.Off, FullScreenMode.LoadingState, FullScreenMode.Off), modes.values())
        assertFalse(activity.isFinishing)

        // Out of fullscreen, back reaches the activity.
        backPress.handleBackPress(container)
        assertTrue(activity.isFinishing)
    }
}
