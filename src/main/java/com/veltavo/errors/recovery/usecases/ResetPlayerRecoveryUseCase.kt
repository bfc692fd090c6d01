/*
 * Recovers by resetting the player: each retry refreshes the video surface, re-prepares from the
 * start time for live position correction and counts the attempt.
 */
package com.veltavo.errors.recovery.usecases

import android.os.Handler
import com.veltavo.errors.recovery.ErrorRecoveryHandler
import com.veltavo.errors.recovery.ErrorRecoveryResult
import com.veltavo.errors.recovery.PlayerErrorRecovery
import com.veltavo.errors.recovery.SuccessfulErrorRecoveryReport
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2

/**
 * Kept as a private property so retryPlayer can reach it.
 */
internal class ResetPlayerRecoveryUseCase(
    private val exoPlayerWrapper: ExoPlayerController,
    playerStateEvent: MetadataRelay<PlayerEvent2>,
    errorRecoveryUseCaseRegistrar: ErrorRecoveryHandler,
    handler: Handler = Handler()
) : PlayerErrorRecovery(exoPlayerWrapper, playerStateEvent, errorRecoveryUseCaseRegistrar, handler) {

    /**
     * Unlike its siblings, the report carries only recoveryMessage, not lastError.
     */
    override fun buildRecoveryReport() =
        SuccessfulErrorRecoveryReport(ResetPlayerRecoveryState(recoveryMessage))

    override fun retryPlayer(): ErrorRecoveryResult {
        exoPlayerWrapper.refreshVideoSurface()
        exoPlayerWrapper.prepareFromStartTimeForLivePositionCorrection()
        // Counted here since this override does the retry itself.
        retryCount++
        return ErrorRecoveryResult()
    }
}
