/*
 * Tracks the next video after a given one, plus the player's playback type. getNextVideo replaces
 * that state, asks the use case for one next video and stores the first item when the Single
 * succeeds.
 */
package com.veltavo.luna.domain.repository

import com.veltavo.luna.data.models.Video
import com.veltavo.luna.domain.models.NextVideo
import com.veltavo.luna.domain.usecases.VideoListUseCase
import com.veltavo.videoplayer.common.core.PlaybackType2
import io.reactivex.Single

class NextVideoRepository(val getNextVideosUseCase: VideoListUseCase) {
    private var nextVideoState: NextVideo = NextVideo()

    val currentVideo: Video? get() = nextVideoState.video

    var playerState: PlaybackType2
        get() = nextVideoState.playbackType
        set(value) {
            nextVideoState.playbackType = value
        }

    fun getNextVideo(videoId: String): Single<Video> {
        // A fresh NextVideo also discards any playbackType set earlier.
        nextVideoState = NextVideo()
        return getNextVideosUseCase.getNextVideos(videoId, 1)
            .toObservable()
            .flatMapIterable { it }
            .firstOrError()
            .doOnSuccess { addNextVideo(it) }
    }

    private fun addNextVideo(video: Video) {
        nextVideoState.video = video
    }
}
