/*
 * Sends user-initiated audio, caption and caption-visibility changes from a player view to the
 * user preference backend. bindPlayerView subscribes to three track-change streams. Each stream
 * keeps only user-initiated changes, unwraps the value and drops repeats before calling an update
 * method. Each update method reads a runtime flag on every change. With the flag on, it sends a v2
 * attributes request; with it off, only audio uses a legacy call and caption changes are dropped.
 * One CompositeDisposable holds all stream and request subscriptions, and dispose clears it.
 */
package com.veltavo.luna.presentation.player.userpreferences

import com.veltavo.luna.data.models.PlayerUserAttributesUpdate
import com.veltavo.luna.data.models.TextKind
import com.veltavo.luna.features.UserFeature
import com.veltavo.playerview.PlayerView2
import com.veltavo.tracks.MediaTrack2
import com.veltavo.videoplayer.common.core.TrackChange
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

/**
 * Receives changes from the [PlayerView2] and sends the preferences
 * back via the [UserFeature].
 */
class PlayerPreferencesSync(private val userFeature: UserFeature) {
    /**
     * Holds both the player-stream subscriptions and every in-flight update request, so clearing
     * it cancels all of them at once.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Each call adds three more subscriptions without removing earlier ones, so binding another
     * view without calling dispose keeps the first view's streams live.
     */
    fun bindPlayerView(discoveryPlayerView: PlayerView2) {
        // distinctUntilChanged compares with the previous user-initiated value only, so picking
        // the same track twice in a row sends one request.
        disposables.addAll(
            /* Subscribe to changes in audio track */
            discoveryPlayerView
                .audioLanguageChangeObservable
                .filter(TrackChange<*>::isUserInitiated)
                .map { it.value }
                .distinctUntilChanged()
                .subscribe(::updateAudioTrack),

            /* Subscribe to changes in caption track */
            discoveryPlayerView
                .captionLanguageChangeObservable
                .filter(TrackChange<*>::isUserInitiated)
                .map { it.value }
                .distinctUntilChanged()
                .subscribe(::updateCaptionTrack),

            /* Subscribe to changes in caption state */
            discoveryPlayerView
                .captionStateChangeObservable
                .filter(TrackChange<*>::isUserInitiated)
                .map { it.value }
                .distinctUntilChanged()
                .subscribe(::updateCaptionsEnabled)
        )
    }

    /**
     * clear, unlike dispose, leaves the CompositeDisposable reusable, so bindPlayerView can be
     * called again afterwards.
     */
    fun dispose(): Unit =
        disposables.clear()

    /**
     * Read on every change, so flipping the runtime flag affects the next update without
     * rebinding.
     */
    private fun isV2Enabled() =
        userFeature.runtimeConfig.enableV2UserPreferences
    private fun getUserId(): String =
        userFeature.userIdLegacy

    private fun updateAudioTrack(audioTrack: MediaTrack2.AudioTrack) {
        // The if/else is an expression whose result is the request that gets subscribed below. The
        // v2 branch sends a body with only the audio language set; the other branch passes the
        // language code alone.
        if (isV2Enabled()) {
            userFeature
                .updatePlayerUserAttributes2(
                    profileId = getUserId(),
                    body = PlayerUserAttributesUpdate(
                        audio = PlayerUserAttributesUpdate.Audio(language = audioTrack.languageCode)
                    )
                )
        } else {
            userFeature
                .updatePlayerUserPreferences(audioTrack.languageCode)
        }.subscribe(
            /* onSuccess */{ logAudioTrackChanged(audioTrack) },
            /* onError   */{ t -> logAudioTrackError(audioTrack, t) }
        ).addTo(disposables)
    }

    private fun logAudioTrackChanged(audioTrack: MediaTrack2.AudioTrack): Unit =
        Timber.d("Default audio language changed to [$audioTrack]")
    private fun logAudioTrackError(
        audioTrack: MediaTrack2.AudioTrack,
        t: Throwable
    ): Unit =
        Timber.e(t, "Failed to update default audio language to [$audioTrack]")

    private fun updateCaptionTrack(captionTrack: MediaTrack2.CaptionTrack) {
        // This method has no legacy call, so with the flag off a caption change is dropped without
        // any request or log.
        if (!isV2Enabled()) return

        // The body sets only the text language and the kind that TextKind.from derives from the
        // track.
        userFeature
            .updatePlayerUserAttributes2(
                profileId = getUserId(),
                body = PlayerUserAttributesUpdate(
                    text = PlayerUserAttributesUpdate.Text(
                        language = captionTrack.languageCode,
                        kind = TextKind.from(captionTrack).value
                    )
                )
            ).subscribe(
                /* onSuccess */{ logCaptionTrackChanged(captionTrack) },
                /* onError   */{ t -> logCaptionTrackError(captionTrack, t) }
            ).addTo(disposables)
    }

    private fun logCaptionTrackChanged(captionTrack: MediaTrack2.CaptionTrack): Unit =
        Timber.d("Default cc language changed to [$captionTrack]")
    private fun logCaptionTrackError(
        captionTrack: MediaTrack2.CaptionTrack,
        t: Throwable
    ): Unit =
        Timber.e(t, "Failed to update cc audio language to [$captionTrack]")

    private fun updateCaptionsEnabled(captionsEnabled: Boolean) {
        // Like caption track changes, visibility changes are sent only on the v2 path.
        if (!isV2Enabled()) return

        // Sends only the visibility flag; the text language and kind are left unset in this body.
        userFeature.updatePlayerUserAttributes2(
            profileId = getUserId(),
            body = PlayerUserAttributesUpdate(
                text = PlayerUserAttributesUpdate.Text(visible = captionsEnabled)
            )
        ).subscribe(
            /* onSuccess */{ logCaptionsEnabledChanged(captionsEnabled) },
            /* onError   */{ t -> logCaptionsEnabledError(captionsEnabled, t) }
        ).addTo(disposables)
    }

    private fun logCaptionsEnabledChanged(captionsEnabled: Boolean): Unit =
        Timber.d("CC enabled changed to [$captionsEnabled]")
    private fun logCaptionsEnabledError(
        captionsEnabled: Boolean,
        t: Throwable
    ): Unit =
        Timber.e(t, "Failed to update cc state to [$captionsEnabled]")
}
