/*
 * Estimates the current playback position. For live content it adds the time elapsed on the
 * calendar to the position sampled when the player first reports Initialized. Otherwise it uses
 * the player duration minus the manifest's suggested delay. Callers set player and contentModel
 * and then subscribe, so the sample gets taken.
 */
package com.veltavo.exoplayer

import com.veltavo.manifest.metadata.ManifestMetadata
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.ContentKind
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.google.android.exoplayer2.ExoPlayer
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Calendar
import kotlin.math.max

class PlaybackPositionTracker(
  private val playerStateObservable: Observable<PlayerEvent2>,
  private val calendar: Calendar
) {

  var player: ExoPlayer? = null
  var contentModel: MediaItem = MediaItem()
  var lastPositionMs: Long = 0
  var lastUpdateTimeMs: Long = 0
  /**
   * Lazy, so the live flag is fixed at first read and later contentModel changes are not seen.
   */
  val isLive: Boolean by lazy {
    contentModel.metadata?.videoStreamType == ContentKind.Live
  }

  fun subscribeToPlayerState(): Disposable =
    playerStateObservable
      .filter { it is PlayerEvent2.Initialized }
      .firstOrError()
      .subscribe({
        player?.currentPosition?.let { lastPositionMs = it }
        lastUpdateTimeMs = currentTimeMs
      }) {}

  val currentTimeMs: Long
    get() = calendar.timeInMillis

  val currentPositionMs: Long
    get() {
      player?.let {
        return if (isLive && lastUpdateTimeMs > 0) {
          val upTime = currentTimeMs - lastUpdateTimeMs
          lastPositionMs + upTime
        } else {
          // For example, a duration of 60000 ms with a 20000 ms suggested delay gives 40000; the
          // result is clamped to 0 when the delay exceeds the duration.
          max(0L, it.duration - getManifestDuration(it))
        }
      }
      return 0L
    }

  private fun getManifestDuration(exoPlayer: ExoPlayer): Long =
    exoPlayer.currentManifest
      ?.let { ManifestMetadata(it).getSuggestedDelayMs() }
      ?: 0L
}
