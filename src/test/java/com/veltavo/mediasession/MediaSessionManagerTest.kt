/*
 * Checks, under Robolectric with a real ExoPlayer, that the player MediaSessionManager wraps
 * passes play, pause and seek on to ExoPlayer and reports each as a MediaSessionEvent. When a
 * SeekMediator has a seek handler registered, a seek goes to that handler instead. Each test
 * builds a manager through newManager, which starts the cast dependencies that tearDown releases.
 * It then loads a generated silent WAV and waits until the player is ready before wrapping it.
 */
package com.veltavo.mediasession

import android.app.Application
import android.net.Uri
import android.os.Looper
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.exoplayer.SeekMediator
import com.veltavo.mediasession.metadata.MediaMetadataMapper
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.videoplayer.common.core.PlaybackOrigin
import com.veltavo.videoplayer.common.core.SeekRequest
import com.veltavo.videoplayer.common.mediasession.MediaSessionEvent
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MediaSessionManagerTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * A real ExoPlayer on Robolectric's application context; tearDown releases it.
     */
    private val player = ExoPlayer.Builder(context).build()

    @After
    fun tearDown() {
        player.release()
        CastDependencies.release()
    }

    /**
     * Starts the cast dependencies before fetching CastInteractor's interactor for the position
     * mapper. The manager and the metadata mapper share that one mapper instance.
     */
    private fun newManager(): MediaSessionManager {
        CastReceiverStandIn().startCastDependencies(context)
        val positions = CastPositionMapper(CastInteractor.getInteractor())
        return MediaSessionManager(MediaSessionProvider(context), positions, MediaMetadataMapper(positions))
    }

    /**
     * Pumps the main looper in 10 ms steps, sleeping between them so ExoPlayer's loading thread
     * can progress, until the player is READY or 10 seconds pass. A timeout is not failed here, so
     * a slow load surfaces as a later assertion failure.
     */
    private fun prepareSilence(seconds: Int) {
        player.setMediaItem(com.google.android.exoplayer2.MediaItem.fromUri(Uri.fromFile(silentWav(seconds))))
        player.prepare()
        val deadline = System.currentTimeMillis() + 10_000
        while (player.playbackState != Player.STATE_READY && System.currentTimeMillis() < deadline) {
            idle()
            Thread.sleep(10)
        }
    }

    /**
     * Advances Robolectric's paused main looper by 10 ms, running the player and session callbacks
     * queued on it.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))

    @Test
    fun sessionCommandsReachThePlayerAndAreReported() {
        val manager = newManager()
        val events = manager.events.test()
        prepareSilence(4)
        val sessionPlayer = manager.wrapPlayer(player, SeekMediator())!!

        sessionPlayer.play()
        assertTrue(player.playWhenReady)
        sessionPlayer.pause()
        assertFalse(player.playWhenReady)
        // seekTo takes a window index and a position in ms; idling lets the seek and its report
        // settle before the assertions.
        sessionPlayer.seekTo(0, 1_500L)
        idle()

        assertEquals(1_500L, player.currentPosition)
        assertEquals(
            listOf(MediaSessionEvent.Play, MediaSessionEvent.Pause, MediaSessionEvent.SeekTo(1_500L)),
            events.values()
        )
    }

    @Test
    fun aSeekGoesToTheRegisteredSeekHandlerInsteadOfThePlayer() {
        val manager = newManager()
        val events = manager.events.test()
        prepareSilence(10)
        // With a handler registered, the mediator emits seek requests on its relay rather than
        // letting the player seek.
        val mediator = SeekMediator().apply { registerSeekHandler() }
        val requests = mediator.seekRequestRelay.observe().test()

        manager.wrapPlayer(player, mediator)!!.seekTo(0, 5_000L)
        idle()

        // The seek reaches the handler as one USER-origin request for 5,000 ms, the player stays
        // at 0, and the session still reports SeekTo(5_000).
        requests.assertValues(SeekRequest(0L, 5_000L, PlaybackOrigin.USER))
        assertEquals(0L, player.currentPosition)
        assertEquals(listOf(MediaSessionEvent.SeekTo(5_000L)), events.values())
    }

    /**
     * Writes an 8 kHz, 8-bit mono PCM WAV: a 44-byte little-endian RIFF header (format 1, one
     * channel, byte rate equal to sample rate, block align 1) followed by one byte per sample. For
     * 4 seconds that is 32,000 data bytes and a RIFF size of 36 + 32,000 = 32,036.
     */
    private fun silentWav(seconds: Int): File {
        val rate = 8_000
        val data = rate * seconds
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate)
            .putShort(1).putShort(8).put("data".toByteArray()).putInt(data)
        // Every sample byte is 0x80, the midpoint of unsigned 8-bit PCM, so the clip is silent.
        return File.createTempFile("silence", ".wav").apply { writeBytes(header.array() + ByteArray(data) { 0x80.toByte() }) }
    }
}
