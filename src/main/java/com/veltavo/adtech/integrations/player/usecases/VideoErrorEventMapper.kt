package com.veltavo.adtech.integrations.player.usecases

import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.coordinator.events.PlayerEvent
import com.veltavo.adtech.core.models.ErrorInfo
import com.veltavo.adtech.integrations.player.PlayerModelMapper
import com.veltavo.videoplayer.common.core.PlayerEvent2
import io.reactivex.Observable

/**
 * Use case mapping a [PlayerEvent2.VideoError] to a [PlayerEvent] error domain class.
 */
internal class VideoErrorEventMapper(
    private val lunaPlayerToDomainExt: PlayerModelMapper
) : StreamEventsCoordinator.PlayerErrorDetector {
    /**
     * Only the first VideoError is mapped; later errors are ignored because take(1) completes the
     * stream.
     */
    override operator fun invoke(playerEvents: Observable<PlayerEvent2>): Observable<PlayerEvent> =
        playerEvents
            .ofType(PlayerEvent2.VideoError::class.java)
            .take(1)
            .flatMap { mapVideoError(it) }

    private fun mapVideoError(videoError: PlayerEvent2.VideoError): Observable<PlayerEvent> {
        // The type is the error type's class name and the code field its code, so both depend
        // only on the error type.
        val errorInfo = ErrorInfo(
            category = lunaPlayerToDomainExt.toErrorCode(videoError.playerErrorType),
            type = videoError.playerErrorType::class.java.simpleName,
            code = videoError.playerErrorType.code,
            exception = videoError.exception
        )

        // An error is always followed by Exit, and both use position 0 and PDT 0 because the error
        // carries no playhead.
        return Observable.just(
            PlayerEvent.PlayerErrored(StreamPosition(0), PdtValue(0L), errorInfo),
            PlayerEvent.Exit(StreamPosition(0), PdtValue(0L))
        )
    }
}
