package com.veltavo.errors.recovery.usecases

import android.os.Handler
import com.veltavo.errors.recovery.ErrorRecoveryAttributes
import com.veltavo.errors.recovery.ErrorRecoveryHandler
import com.veltavo.errors.recovery.ErrorRecoveryResult
import com.veltavo.errors.recovery.PlayerErrorRecovery
import com.veltavo.errors.recovery.SuccessfulErrorRecoveryReport
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.playlist.PlaylistManager
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2

/**
 * Recovery use case that uses the playlist when the base recovery gives up.
 */
internal class PlaylistRecoveryUseCase(
        val playlistProvider: PlaylistManager,
        exoPlayerWrapper: ExoPlayerController,
        playerStateEvent: MetadataRelay<PlayerEvent2>,
        errorRecoveryUseCaseRegistrar: ErrorRecoveryHandler,
        handler: Handler = Handler()
) : PlayerErrorRecovery(
    exoPlayerWrapper,
    playerStateEvent,
    errorRecoveryUseCaseRegistrar,
    handler,
    ErrorRecoveryAttributes(
        maxRetryCount = MAX_RETRY_COUNT_TO_TEMP_FILTER_ITEM_LIST
    )
) {

    // When the base recovery does not handle the error, reload the current playlist item instead
    override fun handleError(cause: Throwable): ErrorRecoveryResult =
        super.handleError(cause).let {
            // The fallback runs once, for the first error the base recovery leaves unhandled; a
            // handled result, or a later error past the limit (for the error view), is passed on as
            // it is.
            if (!it.isHandled && retryCount == MAX_RETRY_COUNT_TO_TEMP_FILTER_ITEM_LIST + 1) {
                // Reloading the current item is the last step once the retries up to the limit are
                // used.
                playlistProvider.loadCurrentItem(true)
                // A fresh result is returned here, so the caller sees the error as dealt with
                // after the reload.
                ErrorRecoveryResult()
            } else
                it
        }

    override fun buildRecoveryReport() =
            SuccessfulErrorRecoveryReport(PlaylistRecoveryState(recoveryMessage, lastError))

    companion object {
        // Retry limit passed to the base recovery; the playlist reload happens only after this
        // many attempts.
        const val MAX_RETRY_COUNT_TO_TEMP_FILTER_ITEM_LIST = 3
    }

}
