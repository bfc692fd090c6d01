/*
 * Plays a short WAV clip served by a local HTTP server through the ExoPlayerController taken from
 * the app's Koin graph, and checks the player states it publishes. wav() builds the clip in
 * memory. The test loads it and drives Robolectric's main looper until an Idle state appears or 20
 * seconds pass. It then checks that the clip was fetched and that playback reached its end.
 * tearDown stops the Koin and cast graphs and the server, so the next test starts clean.
 */
package com.veltavo.exoplayer

import android.app.Application
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import com.veltavo.di.KoinHolder
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlayerEvent2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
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
class ExoPlayerControllerPlaybackTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val requested = mutableListOf<String>()

    @After
    fun tearDown() {
        KoinHolder.stop()
        CastDependencies.release()
        server.stop(0)
    }

    /** Half a second of a 16-bit mono 8 kHz tone, as a WAV file. */
    private fun wav(): ByteArray {
        val samples = 4000
        // A 44-byte header plus 2 bytes per 16-bit sample: 44 + 4000 × 2 = 8044 bytes.
        val buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        // The RIFF size counts what follows its own field: 36 more header bytes plus 8000 data
        // bytes, 8036 in all.
        buffer.put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVE".toByteArray())
        // PCM format, one channel, 8000 Hz, byte rate 8000 × 2 = 16000, block align 2, 16 bits per
        // sample.
        buffer.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(8000).putInt(16000)
            .putShort(2).putShort(16)
        buffer.put("data".toByteArray()).putInt(samples * 2)
        // A sine stepping a quarter radian per sample, scaled to 8000 so every value fits a 16-bit
        // short.
        repeat(samples) { buffer.putShort((Math.sin(it / 4.0) * 8000).toInt().toShort()) }
        return buffer.array()
    }

    @Test
    fun playsAnItemFromTheServerToItsEndThroughThePlayerGraph() {
        val clip = wav()
        server.createContext("/clip.wav") { exchange ->
            synchronized(requested) { requested += exchange.requestURI.path }
            exchange.sendResponseHeaders(200, clip.size.toLong())
            exchange.responseBody.use { it.write(clip) }
        }
        server.start()

        // The cast SDK runs on the receiver stand-in, with no session: the item plays locally.
        CastReceiverStandIn().startCastDependencies(RuntimeEnvironment.getApplication())
        val koin = KoinHolder.getOrStart(RuntimeEnvironment.getApplication())
        val controller = koin.get<ExoPlayerController>()
        // Subscribed before load so no early state is missed.
        val states = controller.exoPlayerEventHandler.playerStates.test()

        controller.load(MediaItem(contentUrl = "http://127.0.0.1:${server.address.port}/clip.wav"), shouldPlay = true)
        val deadline = System.currentTimeMillis() + 20_000
        while (PlayerEvent2.Idle !in states.values() && System.currentTimeMillis() < deadline) {
            // The playback thread schedules its work on the emulated clock, which idling moves on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // Gives the playback thread real time to run between idling steps.
            Thread.sleep(10)
        }

        // distinct() so repeated fetches of the same path still pass.
        assertEquals(listOf("/clip.wav"), synchronized(requested) { requested.distinct() })
        // Published as PlaybackStateMapper reads ExoPlayer's states: OriginChange is playing, Idle
        // is the end of the stream.
        assertTrue(states.values().toString(), PlayerEvent2.OriginChange in states.values())
        assertEquals(PlayerEvent2.Idle, states.values().last())
    }
}
