package com.veltavo.errors.recovery

import android.os.Handler
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.utils.addTo
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2
import io.reactivex.disposables.CompositeDisposable

internal open class PlayerErrorRecovery(
    private val exoPlayerWrapper: ExoPlayerController,
    private val playerStateEvent: MetadataRelay<PlayerEvent2>,
    private val errorRecoveryUseCaseRegistrar: ErrorRecoveryHandler,
    private val handler: Handler,
    private val errorRecoveryAttributes: ErrorRecoveryAttributes = ErrorRecoveryAttributes()
) : ErrorRecoveryUseCase {

    var retryCount: Int = 0
    var recoveryMessage: String = ""
        private set
    var lastError: Throwable = Exception()
        private set

    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Each origin change counts as playback resuming after a retry attempt.
     */
    init {
        exoPlayerWrapper.getPlayerEvents()
            .filter { it is PlayerEvent2.OriginChange }
            .subscribe { onPlay() }.also {
                it.addTo(disposables)
            }

        // Registering here lets unregisterAll on the registrar reach every instance built.
        register()
    }

    // Expected to be overridden; the base implementation always throws.
    open fun buildRecoveryReport(): SuccessfulErrorRecoveryReport? {
        throw NullPointerException()
    }

    // This is the function that makes the recover itself.
    override fun handleError(cause: Throwable): ErrorRecoveryResult {
        lastError = cause

        DiscoLog.logDebug("Recoverable playback error happened, re-preparing the player to recover...")

        // Below the limit a retry re-prepares the player; past it the error is left unhandled (for a
        // subclass's fallback, else the error view), and the counter still goes past maxRetries, so
        // a later onPlay sees no allowed retry and reports nothing.
        return if (retryCount < errorRecoveryAttributes.maxRetryCount) {
            retryPlayer()
        } else {
            DiscoLog.logDebug("invoke() - Max retry limit reached.")

            retryCount += 1

            ErrorRecoveryResult(shouldBeReported = true, isHandled = false)
        }
    }

    private fun isRetryAllowed(): Boolean {
        // True only when at least one retry was made and no more than maxRetries; with maxRetries
        // 3, counts 1 to 3 pass, 0 and 4 fail.
        return retryCount - 1 in 0 until errorRecoveryAttributes.maxRetryCount
    }

    private fun notifyRecoverySuccess() {
        recoveryMessage = "Successful recovery after $retryCount attempts"

        // A null report publishes nothing, but the message is still updated.
        buildRecoveryReport()?.let {
            playerStateEvent.publish(
                PlayerEvent2.VideoError(
                    playerErrorType = it.errorType,
                    exception = it.exception,
                    message = it.message,
                    isHandled = it.isHandled,
                    shouldBeReported = it.shouldBeReported,
                )
            )
        }
    }

    // After the retry delay, reports a successful recovery if a retry was made, then resets the counter.
    private fun onPlay() {
        // Drops any pending report so repeated origin changes only leave the latest one, which
        // fires retryDelayMs after the last change.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            if (isRetryAllowed()) notifyRecoverySuccess()
            resetRetryCount()
        }, errorRecoveryAttributes.retryDelayMs)
    }

    private fun register() = errorRecoveryUseCaseRegistrar.register(this)

    override fun release() {
        disposables.dispose()
        // Clears a pending delayed report so it cannot publish after release.
        handler.removeCallbacksAndMessages(null)
    }

    private fun resetRetryCount() {
        retryCount = 0
    }

    /**
     * Counts the attempt only after prepareExoPlayer returns; if that throws, the count stays
     * unchanged.
     */
    open fun retryPlayer(): ErrorRecoveryResult {
        exoPlayerWrapper.prepareExoPlayerForPlay()
        retryCount += 1

        return ErrorRecoveryResult()
    }
}
