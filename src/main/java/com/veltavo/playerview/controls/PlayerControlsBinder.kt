/*
 * Connects the player controls layout to a PlayerControlsDispatcher. attach stores the parent
 * view, finds each control by its id from PlayerLayoutIds, and gives each control that is present
 * a click listener that dispatches one fixed PlayerAction. The time bar reports scrubbing to the
 * ScrubListener, and the binder subscribes to that listener's stream. Each scrub action updates or
 * clears the position label and is then dispatched as a Scrub action. attach must run before any
 * view field is read, and release ends the scrub subscription and releases the fast-forward/rewind
 * listener.
 */
package com.veltavo.playerview.controls

import android.view.View
import android.widget.TextView
import android.widget.ToggleButton
import com.veltavo.common.datetime.DurationFormatter
import com.veltavo.playerview.controls.PlayerControlsDispatcher.PlayerAction
import com.veltavo.playerview.controls.ui.AdAwareTimeBar
import com.veltavo.utils.ScrubListener
import com.veltavo.utils.addTo
import com.veltavo.videoplayer.PlayerLayoutIds
import io.reactivex.disposables.CompositeDisposable

/** Binds components from the player controls view. */
class PlayerControlsBinder(
    private val playerControlsDispatcher: PlayerControlsDispatcher,
    private val onScrubListener: ScrubListener,
    private val ffandRwdListener: FastForwardRewindListener
) {
    /**
     * Holds the scrub subscription made in attach; release clears it so scrub events stop reaching
     * the dispatcher.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set first thing in attach. Every lazy view below reads it through findViewOf, so touching
     * one before attach throws, because the lateinit property is still unset.
     */
    private lateinit var parent: View
    /**
     * Each view is looked up once, on first access, and the result is kept. It is null when the
     * layout has no view with that id, and attach then skips that listener.
     */
    private val togglePlaybackView: View? by lazy { findViewOf(PlayerLayoutIds.togglePlayback) }
    private val toggleRunningView: View? by lazy { findViewOf(PlayerLayoutIds.toggleRunning) }
    private val goLiveButton: ToggleButton? by lazy { findViewOf(PlayerLayoutIds.goLive) }
    private val skipPreviousButton: ToggleButton? by lazy { findViewOf(PlayerLayoutIds.skipPrevious) }
    private val skipToButton: View? by lazy {
        findViewOf<View>(PlayerLayoutIds.skipTo)
    }
    /**
     * The scrub listener is added to this bar, so scrubbing only produces events when the layout
     * has one.
     */
    private val timeBar: AdAwareTimeBar? by lazy {
         findViewOf(PlayerLayoutIds.timeBar)
    }

    private val pauseView: View? by lazy { findViewOf(PlayerLayoutIds.pause) }
    private val stopView: View? by lazy { findViewOf(PlayerLayoutIds.stop) }
    private val seekToLiveView: View? by lazy {
        findViewOf(PlayerLayoutIds.seekToLive)
    }
    private val restartView: View? by lazy {
        findViewOf(PlayerLayoutIds.restart)
    }
    private val positionText: TextView? by lazy { findViewOf(PlayerLayoutIds.positionText) }

    private val skipNextView: View? by lazy { findViewOf(PlayerLayoutIds.skipNext) }

    /** Attach all app control views and set listeners */
    fun attach(parent: View) {
        this.parent = parent
        // The fast-forward/rewind listener gets the same parent and is released together with this
        // binder.
        ffandRwdListener.attach(parent)

        // Inside run, this is the dispatcher, so each click lambda hands the dispatcher and the
        // clicked view to a shared handler from the companion object.
        playerControlsDispatcher.run {
            togglePlaybackView?.setOnClickListener { onTogglePlaybackClick(this, it) }
            toggleRunningView?.setOnClickListener { onToggleRunningClick(this, it) }
            goLiveButton?.setOnClickListener { onGoLiveClick(this, it) }
            skipPreviousButton?.setOnClickListener { onSkipPreviousClick(this, it) }
            skipToButton?.setOnClickListener { onSkipToClick(this, it) }
            stopView?.setOnClickListener { onStopClick(this, it) }
            pauseView?.setOnClickListener { onPauseClick(this, it) }
            seekToLiveView?.setOnClickListener { onSeekToLiveClick(this, it) }
            // The restart view dispatches Restart.
            restartView?.setOnClickListener { onRestartClick(this, it) }
            skipNextView?.setOnClickListener { onSkipNextClick(this, it) }
        }
        timeBar?.addListener(onScrubListener)
        // Scrub actions arrive through the listener's stream rather than straight from the time
        // bar.
        onScrubListener.observe()
            .subscribe(::onScrubEvent)
            .addTo(disposables)
    }

    private fun onScrubEvent(scrubAction: ScrubListener.ScrubAction) {
        // Progress events show the position the thumb is at; the scrub's end clears it, as the time
        // labels run on from there. Every scrub action, progress included, is still dispatched.
        if (scrubAction is ScrubListener.ScrubAction.ScrubProgress) {
            updateTimeText(scrubAction)
        } else {
            positionText?.text = ""
        }

        playerControlsDispatcher.dispatch(PlayerControlsDispatcher.PlayerAction.Scrub(scrubAction))
    }

    private fun updateTimeText(scrubAction: ScrubListener.ScrubAction) {
        // Formats the scrub position, in milliseconds, with DurationFormatter; nothing happens
        // when the layout has no position label.
        positionText?.text = DurationFormatter.formatDuration(scrubAction.positionMs)
    }

    /**
     * Generic so that each lazy property picks its view type from its declared type; findViewById
     * returns null when no view has the id.
     */
    private fun <T : View> findViewOf(id: Int) = parent.findViewById<T>(id)

    /** Release the view resources and listeners */
    fun release() {
        ffandRwdListener.release()
        // Clearing rather than disposing the composite leaves it usable, so a later attach can add
        // a new subscription to it.
        disposables.clear()
    }

    /**
     * These handlers are created once and shared by every binder. Each takes the dispatcher and
     * the clicked view, ignores the view and dispatches one fixed PlayerAction.
     */
    companion object {
        private val onTogglePlaybackClick: (PlayerControlsDispatcher, View) -> Unit = { dispatcher, _ ->
            dispatcher.dispatch(PlayerAction.TogglePlayback)
        }

        private val onToggleRunningClick: (PlayerControlsDispatcher, View) -> Unit = { dispatcher, _ ->
            dispatcher.dispatch(PlayerAction.TogglePlayPause)
        }

        private val onGoLiveClick: (PlayerControlsDispatcher, View) -> Unit = { dispatcher, _ ->
            dispatcher.dispatch(PlayerAction.GoLive)
        }
        private val onSkipPreviousClick: (PlayerControlsDispatcher, View) -> Unit = { dispatcher, _ ->
            dispatcher.dispatch(PlayerAction.SkipPrevious)
        }
        private val onSkipToClick: (PlayerControlsDispatcher, View) -> Unit = { dispatcher, _ ->
            dispatcher.dispatch(PlayerAction.Restart)
        }

        private val onStopClick: (PlayerControlsDispatcher, View) -> Unit = { dispatcher, _ ->
            dispatcher.dispatch(PlayerAction.Stop)
        }

        private val onPauseClick: (PlayerControlsDispatcher, View) -> Unit = { dispatcher, _ ->
            dispatcher.dispatch(PlayerAction.Pause)
        }

        private val onSeekToLiveClick: (PlayerControlsDispatcher, View) -> Unit = { dispatcher, _ ->
            dispatcher.dispatch(PlayerAction.SeekToLive)
        }

        private val onRestartClick: (PlayerControlsDispatcher, View) -> Unit = { dispatcher, _ ->
            dispatcher.dispatch(PlayerAction.Restart)
        }

        private val onSkipNextClick: (PlayerControlsDispatcher, View) -> Unit = { dispatcher, _ ->
            dispatcher.dispatch(PlayerAction.SkipNext)
        }
    }
}
