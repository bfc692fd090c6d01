/*
 * Checks how PlaybackPositionTracker reports currentPositionMs. For live content it counts time on
 * the injected Calendar from the first Initialized event on the state stream. For other content it
 * reports the duration of the media loaded in the player, here a two-second silent WAV written to
 * a temporary file.
 */
package com.veltavo.exoplayer

import android.app.Application
import android.net.Uri
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.ContentKind
import com.veltavo.videoplayer.common.core.PlayerEvent2
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackPositionTrackerTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun livePositionRunsOnFromTheFirstInitializedEvent() {
        val states = PublishSubject.create<PlayerEvent2>()
        val calendar = Calendar.getInstance().apply { timeInMillis = 1_000L }
        val player = ExoPlayer.Builder(context).build()
        val tracker = PlaybackPositionTracker(states, calendar)
        tracker.player = player
        tracker.contentModel = MediaItem(metadata = MediaItem.Metadata(videoStreamType = ContentKind.Live))
        tracker.subscribeToPlayerState()

        // Starts the count at 1,000; the second Initialized at 4,000 must not restart it, so
        // reading at 5,000 gives 5,000 − 1,000 = 4,000.
        states.onNext(PlayerEvent2.Initialized)
        calendar.timeInMillis = 4_000L
        states.onNext(PlayerEvent2.Initialized)
        calendar.timeInMillis = 5_000L

        assertEquals(4_000L, tracker.currentPositionMs)
        player.release()
    }

    @Test
    fun onDemandPositionIsTheDurationOfTheLoadedFile() {
        val player = ExoPlayer.Builder(context).build()
        val tracker = PlaybackPositionTracker(PublishSubject.create(), Calendar.getInstance())
        tracker.player = player
        player.setMediaItem(com.google.android.exoplayer2.MediaItem.fromUri(Uri.fromFile(silentWav(2))))
        player.prepare()
        val deadline = System.currentTimeMillis() + 10_000
        // The duration stays unset until the player has read the file; the loop allows it up to 10
        // seconds.
        while (player.duration == C.TIME_UNSET && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            Thread.sleep(10)
        }

        assertEquals(2_000L, tracker.currentPositionMs)
        player.release()
    }

    private fun silentWav(seconds: Int): File {
        val rate = 8_000
        // 8-bit mono at 8000 Hz is one byte per sample, so 2 seconds is 16,000 data bytes.
        val data = rate * seconds
        // Byte rate equals the sample rate and block align is 1 for the same reason; the RIFF size
        // is 36 + data.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + data).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate)
            .putShort(1).putShort(8).put("data".toByteArray()).putInt(data)
        // 0x80 is the midpoint of unsigned 8-bit PCM, so every sample is silence.
        return File.createTempFile("silence", ".wav").apply { writeBytes(header.array() + ByteArray(data) { 0x80.toByte() }) }
    }
}
