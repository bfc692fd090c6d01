/*
 * Drives one combined view that lists both audio and caption tracks, each backed by its own
 * TrackManager. User picks flow from the view into the matching manager. Each manager's track
 * lists and selection flow back into the view. While captions are disabled, a resource-built track
 * model is selected in the view in place of the chosen caption. Scroll and dismiss events are
 * re-published read-only, and reset() drops the view and every subscription.
 */
package com.veltavo.tracks.selection

import com.veltavo.playerview.tracks.CombinedTrackSelectionView
import com.veltavo.playerview.tracks.TrackViewModel
import com.veltavo.playerview.tracks.toMediaTrack
import com.veltavo.playerview.tracks.toTrackViewModel
import com.veltavo.tracks.MediaTrack2
import com.veltavo.tracks.TrackManager
import com.veltavo.tracks.text.TextKind
import com.veltavo.utils.ResourcesWrapper
import com.veltavo.utils.addTo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class CombinedSelectionHandler(
    private val audioTrackManager: TrackManager,
    private val captionTrackManager: TrackManager,
    private val resourcesWrapper: ResourcesWrapper
) : CombinedSelectionViewHandler {

    /**
     * Null until bindSelectionView and after reset(); each view call goes through ?. and does
     * nothing when it is null.
     */
    private var selectionView: CombinedTrackSelectionView? = null
    private val disposables = CompositeDisposable()
    private val listScrollPublisher = PublishSubject.create<Unit>()
    private val popupDismissedPublisher = PublishSubject.create<Unit>()

    fun bindViewObservables() {
        selectionView?.let { selectionView ->
            selectionView
                .trackSelectedEvents
                .subscribe { audioTrack ->
                    val mediaTrack = toMediaTrack(audioTrack, MediaTrack2.TrackType.AUDIO)

                    audioTrackManager.selectTrack(mediaTrack, enabled = true, isUserSelection = true)
                }
                .addTo(disposables)

            // Each event pairs the chosen caption track with whether captions are on. Both go to
            // the manager, flagged as a user selection.
            selectionView
                .selectionEvents
                .subscribe { pair -> val (captionTrack, isCaptionsEnabled) = pair
                    val mediaTrack = toMediaTrack(captionTrack, MediaTrack2.TrackType.CAPTION)

                    captionTrackManager.selectTrack(mediaTrack, isCaptionsEnabled, true)
                }
                .addTo(disposables)

            selectionView
                .scrollStateEvents
                .subscribe {
                    listScrollPublisher.onNext(Unit)
                }.addTo(disposables)

            selectionView
                .dismissEvents
                .subscribe {
                    popupDismissedPublisher.onNext(Unit)
                }.addTo(disposables)
        }
    }

    override fun observeDismissed(): Observable<Unit> {
        return popupDismissedPublisher.hide()
    }

    override fun setTextKind(kind: TextKind) {
        // Only CAPTIONS turns the accessibility preference on; every other kind turns it off.
        if (kind == TextKind.CAPTIONS) {
            captionTrackManager.setPreferAccessibility(true)
        } else {
            captionTrackManager.setPreferAccessibility(false)
        }
    }

    override fun observeScrollChanged(): Observable<Unit> {
        return listScrollPublisher.hide()
    }

    override fun setAudioLanguages(languages: List<String>) {
        audioTrackManager.setPreferredLanguages(languages)
    }

    override fun setCaptionsEnabled(enabled: Boolean) {
        captionTrackManager.setEnabled(enabled)
    }

    override fun show() {
        selectionView?.show()
    }

    override fun setCaptionLanguages(languages: List<String>) {
        captionTrackManager.setPreferredLanguages(languages)
    }

    /**
     * The view is dismissed while still referenced and then dropped. clear() keeps disposables
     * reusable for the next bind.
     */
    override fun reset() {
        selectionView?.dismiss()
        selectionView = null
        disposables.clear()
    }

    override fun setUseManifestLabels(useManifestLabel: Boolean) {
        // Both managers get the same flag; there is no separate setting per track type.
        audioTrackManager.initialize(useManifestLabel)
        captionTrackManager.initialize(useManifestLabel)
    }

    override fun bindSelectionView(selectionView: CombinedTrackSelectionView) {
        // Assigned before the observe calls, because their subscribers read selectionView.
        this.selectionView = selectionView

        bindViewObservables()
        observeAudioTracks()
        observeCaptionTracks()
    }

    fun observeAudioTracks() {
        audioTrackManager.availableTracksSubject
            .subscribe { availableAudioTracks ->
                selectionView?.setAudioTracks(availableAudioTracks.map { toTrackViewModel(it) })
            }
            .addTo(disposables)

        // The manager's userSelection flag is passed to the view along with the track.
        audioTrackManager.selectedTrackSubject
            .subscribe { selectedAudioTrack ->
                selectionView?.selectAudioTrack(toTrackViewModel(selectedAudioTrack.value), selectedAudioTrack.userSelection)
            }
            .addTo(disposables)
    }

    fun observeCaptionTracks() {
        captionTrackManager.availableTracksSubject
            .subscribe { availableCaptionTracks ->
                selectionView?.setCaptionTracks(availableCaptionTracks.map { toTrackViewModel(it) })
            }
            .addTo(disposables)

        // While captions are disabled the view shows the "none" track instead of the selected one
        Observable.combineLatest(
            captionTrackManager.selectedTrackSubject,
            captionTrackManager.isEnabled
        ) { selectedCaptionTrack, isEnabled ->
            if (isEnabled.value) {
                // combineLatest emits only after both streams have emitted once, and then on each
                // change of either. For example, if enabled flips to false, the last selection's
                // userSelection flag is re-emitted with the resource-built model.
                toTrackViewModel(selectedCaptionTrack.value) to selectedCaptionTrack.userSelection
            } else TrackViewModel.fromResources(resourcesWrapper) to selectedCaptionTrack.userSelection
        }.subscribe {
            // first is the view model and second the userSelection flag.
            selectionView?.selectTrack(it.first, it.second)
        }.addTo(disposables)
    }
}
