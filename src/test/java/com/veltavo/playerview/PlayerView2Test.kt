package com.veltavo.playerview

import android.app.Application
import android.os.Looper
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.sun.net.httpserver.HttpServer
import com.veltavo.di.KoinHolder
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.videoplayer.PlayerLayoutIds
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.plugin.PluginRegistry
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerView2Test {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    @After
    fun tearDown() {
        KoinHolder.stop()
        CastDependencies.release()
        PlayerViewStyleCache.clearCache()
        server.stop(0)
    }

    /** Half a second of a 16-bit mono 8 kHz tone, as a WAV file. */
    private fun wav(): ByteArray {
        val samples = 4000
        val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        buffer.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000)
            .putShort(2).putShort(16)
        buffer.put("data".toByteArray()).putInt(samples * 2)
        repeat(samples) { buffer.putShort((Math.sin(it / 4.0) * 8000).toInt().toShort()) }
        return buffer.array()
    }

    /** A player view in a started activity, initialized with one item of the loopback server. */
    private fun playerViewPlaying(path: String): PlayerView2 {
        val clip = wav()
        server.createContext("/clip.wav") { exchange ->
            exchange.sendResponseHeaders(200, clip.size.toLong())
            exchange.responseBody.use { it.write(clip) }
        }
        server.start()
        // The cast SDK runs on the receiver stand-in, with no session: the item plays locally.
        CastReceiverStandIn().startCastDependencies(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val view = PlayerView2(activity)
        activity.setContentView(view)
        view.initialize(
            listOf(MediaItem(contentUrl = "http://127.0.0.1:${server.address.port}$path")),
            activity, null, PluginRegistry(), PlayerConfig()
        )
        return view
    }

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // The playback thread schedules its work on the emulated clock, which idling moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }

    @Test
    fun initializedWithAnItemItsStateObservableReportsPlaying() {
        val view = playerViewPlaying("/clip.wav")
        val states = view.playerStateObservable.test()

        idleUntil { PlayerEvent2.OriginChange in states.values() }

        // OriginChange is playing, as PlaybackStateMapper publishes ExoPlayer's states.
        assertTrue(states.values().toString(), PlayerEvent2.OriginChange in states.values())
        assertEquals(0, view.playlistPosition)
        assertEquals(1, view.playlistSize)
        // The controls are laid over the video, the ad controls bound into their container.
        assertEquals(1, view.findViewById<ViewGroup>(PlayerLayoutIds.adControlsContainer).childCount)
    }
}
