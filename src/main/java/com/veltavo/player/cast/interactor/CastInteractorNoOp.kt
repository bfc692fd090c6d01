/*
 * Stands in for the cast interactor when the cast SDK is not available, so callers can use the
 * same API without checks. Most members log one fixed message and do nothing else. Queries answer
 * false, null or an empty string, and every stream is an empty Observable that completes at once
 * without emitting.
 */
package com.veltavo.player.cast.interactor

import androidx.fragment.app.FragmentActivity
import androidx.mediarouter.app.MediaRouteButton
import com.veltavo.player.cast.channel.CastChannelMessage
import com.veltavo.player.cast.data.CastConnectionMetadata
import com.veltavo.player.cast.data.CastContentData
import com.veltavo.player.cast.data.CastTrack
import com.veltavo.player.cast.events.CastEvent
import com.veltavo.player.cast.state.CastStateEvent
import com.veltavo.player.cast.utils.log.CastLogger
import io.reactivex.Observable

/**
 * No operation implementation of CastInteractor
 */
internal class CastInteractorNoOp : CastInteractor {
    override fun attach(mediaRouteButton: MediaRouteButton) {
        CastLogger.logMessage("Cast SDK not available.")
    }

    override fun dismissDialogs(activity: FragmentActivity) {
        CastLogger.logMessage("Cast SDK not available.")
    }

    override fun connect(castConnectionMetadata: CastConnectionMetadata?) {
        CastLogger.logMessage("Cast SDK not available.")
    }

    override fun updateExtraCustomData(extraCustomData: Map<String, Any>) {
        CastLogger.logMessage("Cast SDK not available.")
    }

    /**
     * A getter rather than a stored value, so each access logs again and hands back a fresh empty
     * stream.
     */
    override val castEvents: Observable<CastEvent>
        get() {
            CastLogger.logMessage("Cast SDK not available.")
            return Observable.empty()
        }

    override fun loadContent(castContentData: CastContentData) {
        CastLogger.logMessage("Cast SDK not available.")
    }

    override fun play() {
        CastLogger.logMessage("Cast SDK not available.")
    }

    override fun pause() {
        CastLogger.logMessage("Cast SDK not available.")
    }

    /**
     * The position is ignored; nothing is sent anywhere.
     */
    override fun seekTo(position: Long) {
        CastLogger.logMessage("Cast SDK not available.")
    }

    override fun stop() {
        CastLogger.logMessage("Cast SDK not available.")
    }

    /**
     * Always false, so callers see an idle receiver.
     */
    override fun isPlaying(): Boolean {
        CastLogger.logMessage("Cast SDK not available.")
        return false
    }

    override fun isPlayingAd(): Boolean {
        CastLogger.logMessage("Cast SDK not available.")
        return false
    }

    /**
     * Unlike the other members, the track streams return without logging, so subscribing to them
     * is silent.
     */
    override fun observeTracks2(): Observable<List<CastTrack>> {
        return Observable.empty()
    }

    override fun observeSelectedTrack2(): Observable<CastTrack> {
        return Observable.empty()
    }

    override fun selectAudioTrack(languageCode: String, hasAccessibilityFeatures: Boolean) {
        CastLogger.logMessage("Cast SDK not available.")
    }

    override fun release() {
        CastLogger.logMessage("Cast SDK not available.")
    }

    override fun onCastSessionEnded() {
        CastLogger.logMessage("Cast SDK not available.")
    }

    /**
     * Null: nothing plays on a receiver.
     */
    override val contentId: String?
        get() = null

    /**
     * Not part of the interface; it returns an empty name after logging.
     */
    fun getDeviceName(): String {
        CastLogger.logMessage("Cast SDK not available.")
        return ""
    }

    override fun selectCaptionTrack(languageCode: String, hasAccessibilityFeatures: Boolean) {
        CastLogger.logMessage("Cast SDK not available.")
    }

    override fun send(message: CastChannelMessage) {
        CastLogger.logMessage("Cast SDK not available.")
    }

    /**
     * Subscribers get onComplete straight away and never receive a state event.
     */
    override fun observeCastState(): Observable<CastStateEvent> {
        CastLogger.logMessage("Cast SDK not available.")
        return Observable.empty()
    }

    override fun observeTracks(): Observable<List<CastTrack>> {
        return Observable.empty()
    }

    override fun observeSelectedTrack(): Observable<CastTrack> {
        return Observable.empty()
    }

    /**
     * Returns false without logging, so it can be called repeatedly without adding log lines.
     */
    override fun isConnected(): Boolean {
        return false
    }
}
