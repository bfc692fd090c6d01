/*
 * Moves the player view into a fullscreen dialog and back, and tracks the mode in a subject that
 * starts at Off. Entering applies the orientation, hides system UI, shows the dialog and then
 * emits LoadingState. Leaving shows system UI, restores the orientation captured at construction,
 * emits Off and dismisses the dialog. currentFullscreenMode reads the dialog's showing state, not
 * the subject. An orientation saved through FullscreenStateSaver is read back at construction to
 * reopen fullscreen.
 */
package com.veltavo.playerview

import android.app.Activity
import android.view.View
import com.veltavo.di.KoinComponent
import com.veltavo.di.KoinHolder
import com.veltavo.utils.RunUtils
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.common.core.FullScreenMode
import discovery.koin.core.Koin
import discovery.koin.core.component.inject
import discovery.koin.core.parameter.parametersOf
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Handles transition to fullscreen.
 *
 * Entering fullscreen shows a dialog and moves the player out of its original container into it.
 * When fullscreen is left, the player is attached back to its original container.
 */
internal class FullScreenHandler(
    private val view: DiscoveryMediaPlayerView,
    private val stateSaver: FullscreenStateSaver,
    override val koinInstance: Koin = KoinHolder.koinApp
) : KoinComponent {

    val dialog by inject<FullscreenDialog> {
        parametersOf(view.context)
    }

    /**
     * This is read once, at construction. It is null when the context is not an Activity, and then
     * leaving fullscreen leaves the orientation as it is.
     */
    private val originalOrientation = (view.context as? Activity)?.requestedOrientation

    private var lastOrientation: Int? = null

    private val fullscreenModeSubject = BehaviorSubject
        .createDefault<FullScreenMode>(FullScreenMode.Off)

    private val logTag = FullScreenHandler::class.java.simpleName

    init {
        // A back press in the dialog resets the mode, the system UI and the orientation before the
        // dialog's own back handling runs.
        dialog.backPressCallback = {
            exitFullscreen()
        }

        // restoreOrientation also deletes the stored value, so each save leads to at most one
        // restore.
        if (stateSaver.hasSavedOrientation()) {
            RunUtils.applyIfFullscreenActivity {
                showFullscreen(stateSaver.restoreOrientation())
            }
        }
    }

    val fullscreenModeObservable: Observable<FullScreenMode>
        get() = fullscreenModeSubject

    private fun showFullscreen(orientation: Int) {
        if (dialog.isShowing) return

        applyOrientation(orientation)

        hideSystemUi()
        dialog.showWithPlayer(view)

        fullscreenModeSubject.onNext(FullScreenMode.LoadingState)
    }

    private fun hideDialog() {
        if (!dialog.isShowing) return

        // This runs before dismiss, so the reset and the Off emission happen while the dialog
        // still reports showing.
        exitFullscreen()
        dialog.dismiss()
    }

    fun setFullscreenMode(fullscreenMode: FullScreenMode, orientation: Int = 6) {
        when (fullscreenMode) {
            is FullScreenMode.LoadingState -> showFullscreen(orientation)
            is FullScreenMode.Off -> hideDialog()
            else -> Unit
        }
    }

    private fun applyOrientation(orientation: Int) {
        lastOrientation = orientation

        if (view.context is Activity) {
            (view.context as Activity).requestedOrientation = orientation
        } else {
            DiscoLog.logTagWarning(
                logTag,
                "View context is not activity. Could not set orientation"
            )
        }
    }

    fun currentFullscreenMode(): FullScreenMode =
        if (dialog.isShowing) FullScreenMode.LoadingState else FullScreenMode.Off

    fun hideSystemUi() {
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /**
     * If fullscreen dialog is open, save last applied orientation. Then hide the dialog.
     */
    fun restoreFromDialog() {
        // The orientation is saved only while the dialog shows; the hideDialog call below then
        // puts the player back in its container.
        if (dialog.isShowing) lastOrientation?.let { stateSaver.saveOrientation(it) }

        hideDialog()
    }

    fun exitFullscreen() {
        showSystemUi()
        originalOrientation?.let {
            applyOrientation(it)
        }

        fullscreenModeSubject.onNext(FullScreenMode.Off)
    }

    fun showSystemUi() {
        // Reset all system UI flags
        view.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
    }

    fun toggleFullscreen(orientation: Int) {
        if (dialog.isShowing) {
            hideDialog()
        } else {
            showFullscreen(orientation)
        }
    }
}
