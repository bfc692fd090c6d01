/*
 * Requests media audio focus for movie content and records the latest focus change the system
 * reports. The class is its own listener, so each callback overwrites focusState.
 * requestAudioFocus skips a new request only while that state is a gain.
 */
package com.veltavo.audio

import android.content.Context
import android.media.AudioManager
import android.os.Handler
import androidx.media.AudioAttributesCompat
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import com.veltavo.utils.log.DiscoLog

/**
 * This class is responsible for requesting and managing the audio focus for this app.
 *
 */
internal class AudioFocusManager(context: Context) : AudioManager.OnAudioFocusChangeListener {

    private val audioManager: AudioManager = context.getSystemService(
        Context.AUDIO_SERVICE
    ) as AudioManager

    private val focusRequest =
        AudioFocusRequestCompat.Builder(AudioManagerCompat.AUDIOFOCUS_GAIN).apply {
            setAudioAttributes(
                AudioAttributesCompat.Builder().apply {
                    setUsage(AudioAttributesCompat.USAGE_MEDIA)
                    setContentType(AudioAttributesCompat.CONTENT_TYPE_MOVIE)
                }.build()
            )
            // Handler() binds to the constructing thread's Looper, so focus callbacks run on that
            // thread; construction needs a thread with a Looper.
            setOnAudioFocusChangeListener(this@AudioFocusManager, Handler())
        }.build()

    /**
     * Starts as NONE, so the first call always requests focus; it changes only through
     * onAudioFocusChange, never from the request result.
     */
    private var focusState = AudioManager.AUDIOFOCUS_NONE

    /**
     * Called to request audio focus, which is needed to play audio.
     */
    fun requestAudioFocus() {
        if (focusState == AudioManagerCompat.AUDIOFOCUS_GAIN) return

        val requestResult = AudioManagerCompat.requestAudioFocus(
            audioManager,
            focusRequest
        )
        DiscoLog.logDebug("Audio focus request result: $requestResult")
    }

    override fun onAudioFocusChange(focusChange: Int) {
        focusState = focusChange
    }
}
