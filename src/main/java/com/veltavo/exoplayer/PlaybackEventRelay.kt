/*
 * Bridges ExoPlayer's video-size callback into an RxJava stream, emitting each new width and
 * height as a PlayerStateChange.
 */
package com.veltavo.exoplayer

import com.veltavo.videoplayer.common.core.PlayerStateChange
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.video.VideoSize
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

internal class PlaybackEventRelay : Player.Listener {

    /**
     * A PublishSubject keeps no past value, so a subscriber added after a size change does not see
     * that change.
     */
    private val videoSizeSubject = PublishSubject.create<PlayerStateChange>()
    val videoSizeChange: Observable<PlayerStateChange>
        get() = videoSizeSubject

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        videoSizeSubject.onNext(PlayerStateChange(videoSize.width, videoSize.height))
    }
}
