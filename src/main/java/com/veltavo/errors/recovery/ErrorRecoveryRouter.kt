/*
 * Routes a player VideoError to a recovery use case picked by the class of the exception's cause,
 * and returns a copy of the event carrying the use case's shouldBeReported and isHandled values.
 * The use cases come from the player-session Koin scope. Remote feature flags decide whether the
 * decoder-init, codec and video-decoder routes run, while live-window, HTTP response and no-key
 * crypto errors always go to their use case. An event whose cause is null, matches no branch or is
 * gated off comes back unchanged.
 */
package com.veltavo.errors.recovery

import android.media.MediaCodec
import com.veltavo.di.KoinComponent
import com.veltavo.di.KoinHolder
import com.veltavo.di.PlayerKoinModules
import com.veltavo.errors.recovery.usecases.BackoffRecoveryUseCase
import com.veltavo.errors.recovery.usecases.BehindLiveWindowRecovery
import com.veltavo.errors.recovery.usecases.LiveRecoveryUseCase
import com.veltavo.errors.recovery.usecases.PlaylistRecoveryUseCase
import com.veltavo.errors.recovery.usecases.ReloadRecoveryUseCase
import com.veltavo.errors.recovery.usecases.ResetPlayerRecoveryUseCase
import com.veltavo.errors.recovery.usecases.StallRecoveryUseCase
import com.veltavo.remoteconfig.FeatureFlagsRepository
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.video.MediaCodecVideoDecoderException
import discovery.koin.core.Koin

/**
 * koinInstance meets the KoinComponent contract and defaults to KoinHolder.koinApp; the registrar
 * is used only by unregister.
 */
internal class ErrorRecoveryRouter(
    override val koinInstance: Koin = KoinHolder.koinApp,
    private val remoteConfigManager: FeatureFlagsRepository,
    private val errorRecoveryUseCaseRegistrar: ErrorRecoveryHandler
) : KoinComponent {

    /**
     * Each of the seven use cases is injected from the scope with id playerSession and qualifier
     * SCOPE_ID_PLAYER_SESSION, so all of them share one session scope; the field names do not
     * match the injected types, so go by the types.
     */
    private val behindLiveWindowRecovery: BehindLiveWindowRecovery
        by getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).inject()
    private val decoderInitRecovery: ResetPlayerRecoveryUseCase
        by getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).inject()
    private val httpResponseRecovery: PlaylistRecoveryUseCase
        by getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).inject()
    private val codecErrorRecovery: StallRecoveryUseCase
        by getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).inject()
    private val codecReinitRecovery: ReloadRecoveryUseCase
        by getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).inject()
    private val videoDecoderRecovery: LiveRecoveryUseCase
        by getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).inject()
    private val cryptoRecovery: BackoffRecoveryUseCase
        by getKoin().getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION).inject()

    /**
     * Only ERROR_NO_KEY counts as recoverable; any other crypto error code leaves the event
     * untouched.
     */
    private fun isCryptoErrorRecoverable(cryptoException: MediaCodec.CryptoException) =
        cryptoException.errorCode == MediaCodec.CryptoException.ERROR_NO_KEY

    /**
     * Prefers the cause's message and falls back to the exception's own when the cause or its
     * message is null; an exact match of the fixed string selects the codec-error flag, and
     * anything else selects the codec-reinit flag.
     */
    private fun isRetryEnabled(exception: Exception): Boolean {
        return if ((exception.cause?.message ?: exception.message) == "Error 0xffffffff") {
            remoteConfigManager.getFlags().isCodecErrorRetryEnabled()
        } else {
            remoteConfigManager.getFlags().isCodecReinitRetryEnabled()
        }
    }

    /**
     * Uses the same message test as isRetryEnabled, so the use case and its flag always come from
     * the same branch.
     */
    private fun selectCodecRecovery(exception: Exception): ErrorRecoveryUseCase =
        if ((exception.cause?.message ?: exception.message) == "Error 0xffffffff") {
            codecErrorRecovery
        } else {
            codecReinitRecovery
        }

    /**
     * With recoveryFlag false, the event is returned as it was and no use case is called.
     */
    private fun applyRecovery(
        state: PlayerEvent2.VideoError,
        recoveryUseCase: ErrorRecoveryUseCase,
        recoveryFlag: Boolean
    ): PlayerEvent2.VideoError {
        return if (recoveryFlag) {
            // The use case gets the unwrapped cause, or the exception itself when there is none;
            // only the two result flags are copied back.
            val error = state.exception.cause ?: state.exception

            DiscoLog.logDebug("Recoverable error: $error, trying to recover...")

            val recoveryResult = recoveryUseCase.handleError(error)
            state.copy(
                shouldBeReported = recoveryResult.shouldBeReported,
                isHandled = recoveryResult.isHandled
            )
        } else {
            state
        }
    }

    /*
     * We apply a handler for each use case and log the exception that causes the
     * recovery.
     */
    fun handlePlayerError(state: PlayerEvent2.VideoError): PlayerEvent2.VideoError {
        var recoveryState: PlayerEvent2.VideoError = state
        // Matching is on the cause, not the outer exception, so a VideoError wrapping a
        // BehindLiveWindowException goes to BehindLiveWindowRecovery with the flag forced true.
        when (val error = state.exception.cause) {
            is BehindLiveWindowException ->
                recoveryState = applyRecovery(state, behindLiveWindowRecovery, true)

            is HttpDataSource.InvalidResponseCodeException ->
                recoveryState = applyRecovery(state, httpResponseRecovery, true)

            is MediaCodecRenderer.DecoderInitializationException ->
                recoveryState = applyRecovery(state, decoderInitRecovery, remoteConfigManager.getFlags().isDecoderInitRetryEnabled())

            is MediaCodec.CodecException ->
                recoveryState = applyRecovery(
                    state,
                    selectCodecRecovery(state.exception),
                    isRetryEnabled(state.exception)
                )

            is MediaCodec.CryptoException ->
                if (isCryptoErrorRecoverable(error)) {
                    recoveryState = applyRecovery(state, cryptoRecovery, true)
                }

            is MediaCodecVideoDecoderException ->
                recoveryState = applyRecovery(state, videoDecoderRecovery, remoteConfigManager.getFlags().isVideoDecoderRetryEnabled())
        }

        return recoveryState
    }

    /**
     * Calls unregisterAll on the registrar; the injected use cases are not released here.
     */
    fun unregister() {
        errorRecoveryUseCaseRegistrar.unregisterAll()
    }

    companion object
}
