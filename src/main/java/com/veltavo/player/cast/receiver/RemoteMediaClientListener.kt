/*
 * Turns RemoteMediaClient callbacks into an RxJava stream: each overridden callback logs its name
 * and emits the matching RemotePlayerStatus object on one shared subject. The emitted objects
 * carry no data, so subscribers must read current player state from the client itself.
 */
package com.veltavo.player.cast.receiver

import com.veltavo.player.cast.utils.log.CastLogger
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import io.reactivex.Observable

/**
 * This class listens to RemoteMediaClient events and posts them to a subject that can be
 * listened to via [RemoteMediaClientListener.getStatusSubject].
 */
internal class RemoteMediaClientListener : RemoteMediaClient.Callback() {

    /**
     * A PublishSubject replays nothing, so only subscribers attached before a callback fires
     * receive its event.
     */
    private val subject = io.reactivex.subjects.PublishSubject.create<RemotePlayerStatus>()

    /**
     * Typed as Observable so callers can listen but cannot emit.
     */
    fun getStatusSubject(): Observable<RemotePlayerStatus> = subject

    override fun onAdBreakStatusUpdated() {
        CastLogger.logMessage("onAdBreakStatusUpdated")
        subject.onNext(RemotePlayerStatus.AdBreakStatusUpdated)
    }

    override fun onMetadataUpdated() {
        CastLogger.logMessage("onMetadataUpdated")
        subject.onNext(RemotePlayerStatus.MetadataUpdated)
    }

    override fun onPreloadStatusUpdated() {
        CastLogger.logMessage("onPreloadStatusUpdated")
        subject.onNext(RemotePlayerStatus.PreloadStatusUpdated)
    }

    override fun onQueueStatusUpdated() {
        CastLogger.logMessage("OnQueueStatusUpdated")
        subject.onNext(RemotePlayerStatus.QueueStatusUpdated)
    }

    override fun onSendingRemoteMediaRequest() {
        CastLogger.logMessage("onSendingRemoteMediaRequest")
        subject.onNext(RemotePlayerStatus.SendingRemoteMediaRequest)
    }

    /**
     * The only status that RemotePlayerStatusHandler goes on to inspect the player state for.
     */
    override fun onStatusUpdated() {
        CastLogger.logMessage("onStatusUpdated")
        subject.onNext(RemotePlayerStatus.StatusUpdated)
    }
}
