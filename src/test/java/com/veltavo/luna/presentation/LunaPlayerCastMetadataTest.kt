/*
 * Initializes Luna on the rule's server and starts the cast receiver test double's dependencies.
 * It then opens a VideoContainerView holding one VOD item through initializeWithLuna, starts a
 * cast session and inspects the first load the receiver got. Stream resolution and the session
 * hookup are asynchronous, so the test polls between steps. Teardown stops KoinHolder, releases
 * the cast dependencies and clears the player view style cache, which are global and would
 * otherwise carry into later tests.
 */
package com.veltavo.luna.presentation

import android.os.Looper
import androidx.activity.ComponentActivity
import com.veltavo.di.KoinHolder
import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.SonicStandInRule
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.playerview.PlayerViewStyleCache
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.ContentKind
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
import java.time.Duration

/** A player started with Luna sends Luna's cast connection metadata (realm, brand, device type) with the item it casts. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class LunaPlayerCastMetadataTest {
    @get:Rule
    val sonic = SonicStandInRule()

    @After
    fun tearDown() {
        KoinHolder.stop()
        CastDependencies.release()
        PlayerViewStyleCache.clearCache()
    }

    @Test
    fun theCastItemCarriesLunasConnectionMetadata() {
        LunaInitializerTest.initOn(sonic.server)
        val receiver = CastReceiverStandIn().apply { startCastDependencies(RuntimeEnvironment.getApplication()) }
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Its mediaId "VID-1" must come back as the cast contentId.
        val item = MediaItem(mediaId = "VID-1", metadata = MediaItem.Metadata(title = "Deep Trenches", videoStreamType = ContentKind.VodPlaybackType))

        VideoContainerView(activity).initializeWithLuna(listOf(item), activity)
        // The player connects to the receiver once Luna has resolved the item's stream.
        waitUntil { receiver.sessionListener != null }
        // Started only once a session listener exists; earlier there is nothing to notify.
        receiver.startSession()
        waitUntil { receiver.loads.isNotEmpty() }

        // Missing media info or custom data fails here with a NullPointerException.
        val customData = receiver.loads.first().mediaInfo!!.customData!!
        assertEquals("VID-1", receiver.loads.first().mediaInfo!!.contentId)
        // The loopback host of the local server Luna was initialized on.
        assertEquals("127.0.0.1", customData.getString("host"))
        assertEquals("veltavo-realm", customData.getString("realm"))
        assertEquals("ahc", customData.getString("brandId"))
        assertEquals("VIDEO", customData.getString("deviceType"))
    }

    /**
     * Polls for up to 10 000 ms, advancing the main looper clock 20 ms and sleeping 10 ms of real
     * time each pass so background work can move. A timeout returns without failing, so the
     * assertions report it.
     */
    private fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }
}
