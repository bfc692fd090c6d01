/*
 * Connects a caption TrackManager to two caption views, a single-track toggle and a multi-track
 * selection view, and passes choices both ways. The manager's available-track, enabled and
 * selected-track streams decide which view is current and keep it up to date. User actions in the
 * views go back through selectTrack, always with the locally held captionsEnabled flag. bindViews
 * must run before anything is subscribed, and release dismisses the views, drops them and clears
 * every subscription. Scroll and dismiss events from the selection view are re-emitted through two
 * subjects for outside observers.
 */
package com.veltavo.tracks.selection

import com.veltavo.exoplayer.PlayerEventListener
import com.veltavo.playerview.tracks.TrackPanel
import com.veltavo.playerview.tracks.TrackSelectionView
import com.veltavo.playerview.tracks.TrackViewModel
import com.veltavo.playerview.tracks.toMediaTrack
import com.veltavo.playerview.tracks.toTrackViewModel
import com.veltavo.tracks.LanguageConfigurable
import com.veltavo.tracks.MediaTrack2
import com.veltavo.tracks.TrackManager
import com.veltavo.tracks.text.TextKind
import com.veltavo.utils.addTo
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.common.core.TrackChange
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

internal class CaptionSelectionPresenter(
    private val captionTrackManager: TrackManager,
    private val exoPlayerEventHandler: PlayerEventListener,
) : CaptionSelectionViewHandler, LanguageConfigurable {

    companion object

    private var trackSelectionView: TrackSelectionView? = null
    private var textToggleView: TrackSelectionView? = null
    /**
     * Points at whichever of the two views the latest available-track list picked; it stays null
     * until the first list arrives after bindViews.
     */
    private var currentView: TrackSelectionView? = null
    /**
     * Last known enabled state, from the manager or from the panel's switch; every selection made
     * from a view is sent with this value.
     */
    private var captionsEnabled: Boolean = false
    private val disposables = CompositeDisposable()

    /**
     * PublishSubjects deliver only to subscribers present at emission time, so scroll or dismiss
     * events emitted before anyone observes are lost.
     */
    private val listScrollPublisher = io.reactivex.subjects.PublishSubject.create<Unit>()
    private val popupDismissedPublisher = io.reactivex.subjects.PublishSubject.create<Unit>()

    /**
     * More than one track makes the selection view current and hides the toggle, while zero or one
     * track makes the toggle current. For example, 3 tracks show the selection view with 3 view
     * models and 1 track shows the toggle. With 0 tracks the toggle is current but hidden, so
     * neither button shows.
     */
    private fun onAvailableTracksChanged(tracks: List<MediaTrack2>) {
        if (tracks.size > 1) {
            currentView = trackSelectionView
            textToggleView?.hideButton()
        } else {
            currentView = textToggleView
            trackSelectionView?.hideButton()
        }

        if (tracks.isEmpty()) {
            currentView?.hideButton()
        } else {
            currentView?.showButton()
        }
        currentView?.setTracks(tracks.map { toTrackViewModel(it) })
    }

    /**
     * Stores the value before updating the view so later track picks are sent with the new state.
     */
    private fun onEnabledChanged(trackChange: TrackChange<Boolean>) {
        captionsEnabled = trackChange.value
        currentView?.setChecked(trackChange.value)
    }

    private fun onSelectedTrackChanged(trackChange: TrackChange<MediaTrack2>) =
        currentView?.selectTrack(toTrackViewModel(trackChange.value))

    /**
     * Only hiding the controls acts, by dismissing the current view's popup; showing them does
     * nothing.
     */
    private fun onControlsVisibilityChanged(visible: Boolean) {
        if (!visible) {
            currentView?.dismiss()
        }
    }

    private fun onCaptionTrackSelected(track: TrackViewModel) =
        selectTrack(toMediaTrack(track, MediaTrack2.TrackType.CAPTION), captionsEnabled)

    /**
     * Re-selects the track the manager already holds, using the new flag; with no selected track
     * yet, only the flag is stored and takes effect on the next pick.
     */
    private fun onEnabledStateChanged(enabledState: Boolean) {
        captionsEnabled = enabledState
        val trackVm = captionTrackManager.selectedTrackSubject.value?.value
        if (trackVm != null) {
            selectTrack(trackVm, captionsEnabled)
        }
    }

    private fun onTrackViewSelected(track: TrackViewModel) =
        selectTrack(toMediaTrack(track, MediaTrack2.TrackType.CAPTION), captionsEnabled)

    private fun onScrollChanged(unit: Unit) = listScrollPublisher.onNext(Unit)

    private fun onDismissed(unit: Unit) = popupDismissedPublisher.onNext(Unit)


    /**
     * Sets both views from the manager's current enabled value, treating an absent value as off,
     * so they are right before any stream emits.
     */
    private fun updateEnabledState() {
        textToggleView?.setChecked(captionTrackManager.isEnabled.value?.value == true)
        trackSelectionView?.setChecked(captionTrackManager.isEnabled.value?.value == true)
    }

    private fun bindCaptionTrackManager() {
        captionTrackManager.availableTracksSubject.subscribe(::onAvailableTracksChanged)
            .addTo(disposables)
        captionTrackManager.isEnabled.subscribe(::onEnabledChanged).addTo(disposables)
        captionTrackManager.selectedTrackSubject.subscribe(::onSelectedTrackChanged)
            .addTo(disposables)
    }


    private fun bindPlayerEvents() {
        exoPlayerEventHandler.controlsVisibility.subscribe(::onControlsVisibilityChanged)
            .addTo(disposables)
    }

    private fun bindToggleSelection() {
        textToggleView?.let {
            it.observeTrackSelection().subscribe(::onCaptionTrackSelected).addTo(disposables)
        }
    }

    private fun bindTrackSelectionView() {
        trackSelectionView?.let {
            // Only a TrackPanel exposes the enable switch, so other view types are bound without
            // it.
            if (it is TrackPanel) {
                it.observeSwitchState().subscribe(::onEnabledStateChanged).addTo(disposables)
            }
            it.observeTrackSelection().subscribe(::onTrackViewSelected).addTo(disposables)
            it.observeScrollState().subscribe(::onScrollChanged).addTo(disposables)
            it.observeDismiss().subscribe(::onDismissed).addTo(disposables)
        }
    }

    /**
     * The third argument is always true for selections made here.
     */
    private fun selectTrack(track: MediaTrack2, isEnabled: Boolean) {
        captionTrackManager.selectTrack(track, isEnabled, true)
    }

    override fun setPreferredLanguages(languages: List<String>) {
        captionTrackManager.setPreferredLanguages(languages)
    }

    override fun setTextKind(kind: TextKind) {
        // Accessibility tracks are preferred only for CAPTIONS; any other kind turns the
        // preference off.
        captionTrackManager.setPreferAccessibility(kind == TextKind.CAPTIONS)
    }

    override fun setEnabled(enabled: Boolean) {
        captionTrackManager.setEnabled(enabled)
    }

    override fun show() {
        // An absent track list counts as empty.
        val tracks = captionTrackManager.availableTracksSubject.value ?: emptyList()
        when {
            tracks.isEmpty() -> {
                DiscoLog.logDebug("The caption button was pressed, but there are no captions. How did this happen?")
            }
            tracks.size == 1 -> {
                val track = tracks.first()
                // Flips the enabled state of the only track: enabled selects it disabled, disabled
                // selects it enabled, and an unknown state selects it disabled.
                selectTrack(track, captionTrackManager.isEnabled.value?.value?.let { !it } ?: false)
            }
            else -> {
                currentView?.show()
            }
        }
    }

    override fun setLanguages(languages: List<String>) {
        setPreferredLanguages(languages)
    }

    override fun observeCaptionTrackSelected(): Observable<MediaTrack2.CaptionTrack> {
        // Emits the track of each selected-track change, cast to a caption track.
        return captionTrackManager.selectedTrackObservable.map { it.value as MediaTrack2.CaptionTrack }
    }

    override fun setUseHlsManifestLabels(useHlsManifestLabels: Boolean) {
        captionTrackManager.initialize(useHlsManifestLabels)
    }

    /**
     * hide() hands out the subject as a plain Observable, so callers cannot push events into it.
     */
    override fun observeScrollChanged(): Observable<Unit> = listScrollPublisher.hide()

    override fun bindViews(
        textToggleView: TrackSelectionView,
        textTrackSelectionView: TrackSelectionView
    ) {
        this.textToggleView = textToggleView
        this.trackSelectionView = textTrackSelectionView
        // The views are stored first because every bind step and handler reaches them through the
        // fields. The manager streams are bound after the views so that their handlers find views
        // to choose from.
        updateEnabledState()
        bindTrackSelectionView()
        bindToggleSelection()
        bindCaptionTrackManager()
        bindPlayerEvents()
    }

    override fun observeDismissed(): Observable<Unit> = popupDismissedPublisher.hide()

    override fun release() {
        currentView?.dismiss()
        currentView = null

        trackSelectionView?.dismiss()
        trackSelectionView = null

        textToggleView?.dismiss()
        textToggleView = null

        // clear() disposes the current subscriptions but keeps the container usable, so a later
        // bindViews can subscribe again.
        disposables.clear()
    }
}
