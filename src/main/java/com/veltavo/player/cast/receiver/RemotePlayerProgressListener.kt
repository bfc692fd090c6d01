package com.veltavo.player.cast.receiver

import com.google.android.gms.cast.framework.media.RemoteMediaClient
import io.reactivex.Observable

/**
 * This class listens to [ProgressListener] events and posts them to a subject that can be
 * listened to via [RemotePlayerProgressListener.getProgressSubject]
 */
internal class RemotePlayerProgressListener : RemoteMediaClient.ProgressListener {

    data class ProgressUpdate(val progressMs: Long, val durationMs: Long)

    private val subject = io.reactivex.subjects.PublishSubject.create<ProgressUpdate>()

    fun getProgressSubject(): Observable<ProgressUpdate> = subject

    /**
     * Called at the interval given to addProgressListener (1 second in the handler); values pass
     * through unfiltered, negative durations included.
     */
    override fun onProgressUpdated(progressMs: Long, durationMs: Long) {
        subject.onNext(ProgressUpdate(progressMs, durationMs))
    }
}
