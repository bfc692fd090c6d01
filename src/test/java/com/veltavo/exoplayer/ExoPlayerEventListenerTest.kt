/*
 * Checks that ExoPlayerEventListener merges two sources into the one stream from observeVolume():
 * the player's volume and the system music volume seen through SystemVolumeChangeObserver. It also
 * checks that a value equal to the last is not sent again and that nothing arrives after
 * release().
 */
package com.veltavo.exoplayer

import android.app.Application
import android.media.AudioManager
import android.os.Looper
import android.provider.Settings
import org.robolectric.RuntimeEnvironment
import com.google.android.exoplayer2.ExoPlayer
import com.veltavo.utils.SystemVolumeChangeObserver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExoPlayerEventListenerTest {

    @Test
    fun playerAndSystemVolumesShareOneStreamWithoutRepeats() {
        val context = RuntimeEnvironment.getApplication()
        val audioManager = context.getSystemService(AudioManager::class.java)
        val listener = ExoPlayerEventListener(SystemVolumeChangeObserver(context))
        val volumes = listener.observeVolume().test()
        val player = ExoPlayer.Builder(context).build()
        listener.start()
        player.addListener(listener)

        player.volume = 0.5f
        shadowOf(Looper.getMainLooper()).idle()
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0)
        // Notifies the system settings URI after the change, so the observer is told of it.
        context.contentResolver.notifyChange(Settings.System.CONTENT_URI, null)
        shadowOf(Looper.getMainLooper()).idle()
        player.volume = 1.0f
        shadowOf(Looper.getMainLooper()).idle()
        // Released before the last system change, which must not appear.
        listener.release()
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0)
        context.contentResolver.notifyChange(Settings.System.CONTENT_URI, null)
        shadowOf(Looper.getMainLooper()).idle()
        player.release()

        // Three changes before release give two values, as the second 1.0 is a repeat.
        volumes.assertValues(0.5f, 1.0f)
    }
}
