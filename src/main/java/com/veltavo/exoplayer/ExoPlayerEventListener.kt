/*
 * Merges volume changes reported by the player with system volume changes into one stream; start
 * and release pass straight to the system observer.
 */
package com.veltavo.exoplayer

import com.veltavo.utils.SystemVolumeChangeObserver
import com.google.android.exoplayer2.Player
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ExoPlayerEventListener(
  val systemVolumeChangeObserver: SystemVolumeChangeObserver,
) : Player.Listener {

  private val subject: PublishSubject<Float> = PublishSubject.create();

  fun start() {
    systemVolumeChangeObserver.start()
  }

  fun observeVolume(): Observable<Float> {
    // Repeats are dropped across both sources, so 0.5 from the player followed by 0.5 from the
    // system emits only once.
    return Observable.merge(subject, systemVolumeChangeObserver.observe())
      .distinctUntilChanged()
  }

  override fun onVolumeChanged(volume: Float) {
    subject.onNext(volume)
  }

  fun release() {
    systemVolumeChangeObserver.release()
  }
}
