/*
 * Holds the debug-overlay on/off setting in shared preferences and publishes it. The setting and
 * relayed debug text go out as DebugOverlayConfig states on one stream, and toggle results go out
 * on another. start restores a stored on-state and re-publishes it on each resume, and stop ends
 * that subscription.
 */
package com.veltavo.debugoverlay

import android.content.SharedPreferences
import com.veltavo.exoplayer.PlayerEventListener
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

internal class PlayerDebugViewManager(
    private val sharedPreferences: SharedPreferences,
    private val exoPlayerEventHandler: PlayerEventListener
) {
    /**
     * In-memory copy of the setting; toggleVisibility flips this copy, not the stored value.
     */
    private var debugViewEnabled: Boolean = false
    private val debugStateSubject = MetadataRelay<DebugOverlayConfig>()
    private val visibilitySubject = MetadataRelay<Boolean>()
    private val disposables = CompositeDisposable()

    fun observeDebugState(): Observable<DebugOverlayConfig> = debugStateSubject.observe()

    fun observeVisibility(): Observable<Boolean> = visibilitySubject.observe()

    /**
     * A stored false publishes nothing and leaves the in-memory flag untouched.
     */
    fun start() {
        sharedPreferences.getBoolean(OVERLAY_VIEW_ENABLE_SETTING, false)
            .takeIf { it }
            ?.also { debugViewEnabled = it }
            ?.let {
                debugStateSubject.publish(DebugOverlayConfig.DebugVisibilityState(it))
            }

        disposables.add(
            exoPlayerEventHandler.playerStates
                .subscribe {
                    // The stored value is read again on each resume, so a toggle made in the
                    // meantime takes effect.
                    if (it is PlayerEvent2.Resumed &&
                        sharedPreferences.getBoolean(OVERLAY_VIEW_ENABLE_SETTING, false)
                    ) {
                        debugStateSubject.publish(DebugOverlayConfig.DebugVisibilityState(true))
                    }
                }
        )
    }

    /**
     * Enables the view when it is disabled and disables it when enabled; either is persisted and
     * published on the visibility stream.
     */
    fun toggleVisibility() {
        setDebugViewEnabled(!debugViewEnabled)
        visibilitySubject.publish(debugViewEnabled)
    }

    /**
     * Only ends the resume subscription; the relays stay usable.
     */
    fun stop() {
        disposables.clear()
    }

    /**
     * The preference is written asynchronously with apply, while the state is published at once.
     */
    fun setDebugViewEnabled(isVisible: Boolean) {
        debugViewEnabled = isVisible
        sharedPreferences.edit().putBoolean(OVERLAY_VIEW_ENABLE_SETTING, isVisible).apply()
        debugStateSubject.publish(DebugOverlayConfig.DebugVisibilityState(isVisible))
    }

    fun updateDebugInfo(debugInfo: String) {
        debugStateSubject.publish(DebugOverlayConfig.DebugInfoState(debugInfo))
    }

    companion object {
        private const val OVERLAY_VIEW_ENABLE_SETTING = "overlay_view_enable_setting"
    }
}
