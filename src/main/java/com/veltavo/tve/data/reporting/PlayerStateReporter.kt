/*
 * Turns a player event stream into error reports. Only video-error events pass the filter, and
 * each one's exception goes to the error reporter tagged with the user's legacy id.
 */
package com.veltavo.tve.data.reporting

import com.veltavo.luna.features.UserFeature
import com.veltavo.videoplayer.common.core.PlayerEvent2
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import timber.log.Timber

class PlayerStateReporter(
    private val errorReporter: ErrorReporter,
    private val userFeature: UserFeature,
) {

    /**
     * The caller owns the returned Disposable and must dispose it to stop reporting. A failure of
     * the stream itself is only logged.
     */
    fun reportPlaybackStarts(playerStateObservable: Observable<PlayerEvent2>): Disposable {
        return playerStateObservable
            .filter { it is PlayerEvent2.VideoError }
            .subscribe(
                { videoPlayerState ->
                    val exception = (videoPlayerState as PlayerEvent2.VideoError).exception
                    errorReporter.reportError(
                        exception,
                        mapOf("UserId" to userFeature.userIdLegacy)
                    )
                }, {
                    Timber.e(it)
                }
            )
    }

    companion object
}
