/*
 * Backoff recovery on top of the shared player error recovery: it caps retries at two through
 * ErrorRecoveryAttributes and reports success as a BackoffRecoveryState built from the base's
 * recoveryMessage and lastError.
 */
package com.veltavo.errors.recovery.usecases

import android.os.Handler
import com.veltavo.errors.recovery.ErrorRecoveryAttributes
import com.veltavo.errors.recovery.ErrorRecoveryHandler
import com.veltavo.errors.recovery.PlayerErrorRecovery
import com.veltavo.errors.recovery.SuccessfulErrorRecoveryReport
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2

/**
 * Handler() with no arguments binds to the calling thread's Looper, so the default needs
 * construction on a Looper thread.
 */
internal class BackoffRecoveryUseCase(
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
        maxRetryCount = 2
    )
) {
    override fun buildRecoveryReport() =
            SuccessfulErrorRecoveryReport(BackoffRecoveryState(recoveryMessage, lastError))

}
