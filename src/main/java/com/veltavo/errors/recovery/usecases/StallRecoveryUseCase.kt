/*
 * Stall recovery takes the shared player error recovery as it is, passing the four collaborators
 * straight to the base and keeping its retry attributes.
 */
package com.veltavo.errors.recovery.usecases

import android.os.Handler
import com.veltavo.errors.recovery.ErrorRecoveryHandler
import com.veltavo.errors.recovery.PlayerErrorRecovery
import com.veltavo.errors.recovery.SuccessfulErrorRecoveryReport
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2

internal class StallRecoveryUseCase(
        exoPlayerWrapper: ExoPlayerController,
        playerStateEvent: MetadataRelay<PlayerEvent2>,
        errorRecoveryUseCaseRegistrar: ErrorRecoveryHandler,
        handler: Handler = Handler()
) : PlayerErrorRecovery(exoPlayerWrapper, playerStateEvent, errorRecoveryUseCaseRegistrar, handler) {

    /**
     * Uses PlaybackRecoveryState like the reload recovery; recoveryMessage and lastError come from
     * the base's state at report time.
     */
    override fun buildRecoveryReport(): SuccessfulErrorRecoveryReport =
            SuccessfulErrorRecoveryReport(PlaybackRecoveryState(recoveryMessage, lastError))

}
