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
 * Recovery for a live stream that fell behind the live window: playback restarts at the live
 * edge (the default position) and the player is prepared again.
 */
internal class BehindLiveWindowRecovery(
    private val exoPlayerWrapper: ExoPlayerController,
    playerStateEvent: MetadataRelay<PlayerEvent2>,
    errorRecoveryUseCaseRegistrar: ErrorRecoveryHandler,
    handler: Handler = Handler()
) : PlayerErrorRecovery(exoPlayerWrapper, playerStateEvent, errorRecoveryUseCaseRegistrar, handler) {

    override fun buildRecoveryReport() =
        SuccessfulErrorRecoveryReport(LiveRecoveryState(recoveryMessage, lastError))

    override fun retryPlayer(): ErrorRecoveryResult {
        exoPlayerWrapper.exoPlayer?.seekToDefaultPosition()
        exoPlayerWrapper.prepareExoPlayerForPlay()
        retryCount++
        return ErrorRecoveryResult()
    }
}
