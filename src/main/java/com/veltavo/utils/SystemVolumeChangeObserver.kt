/*
 * On each change under the system settings, publishes the music volume as a share of its maximum;
 * start registers the observer, release unregisters it, and subscribers see only later values.
 */
package com.veltavo.utils

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Watches the device's media volume and emits it on the player's 0..1 scale.
 */
class SystemVolumeChangeObserver(private val context: Context) {

  private val subject: PublishSubject<Float> = PublishSubject.create()
  private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

  private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
    override fun onChange(selfChange: Boolean) {
      val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
      // A zero maximum is skipped, avoiding division by zero; volume 5 of 15 gives about 0.33.
      if (max > 0) {
        subject.onNext(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / max)
      }
    }
  }

  fun start() {
    // Descendants are included, so unrelated settings changes also emit, repeating the same value.
    context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, observer)
  }

  fun observe(): Observable<Float> = subject

  fun release() {
    context.contentResolver.unregisterContentObserver(observer)
  }
}
