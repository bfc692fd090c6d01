/*
 * Connects one audio TrackSelectionView to an audio TrackManager. After bindSelectionView, picks
 * made in the view go to the manager as user selections. The manager's available and selected
 * tracks are pushed back into the view, and hiding the player controls dismisses it. Scroll and
 * dismiss events from the view are relayed through PublishSubjects that callers can only read. All
 * subscriptions share one CompositeDisposable, which release() clears along with the view
 * reference.
 */
package com.veltavo.tracks.selection

import com.veltavo.exoplayer.PlayerEventListener
import com.veltavo.playerview.tracks.TrackSelectionView
import com.veltavo.playerview.tracks.toMediaTrack
import com.veltavo.playerview.tracks.toTrackViewModel
import com.veltavo.tracks.LanguageConfigurable
import com.veltavo.tracks.MediaTrack2
import com.veltavo.tracks.TrackManager
import com.veltavo.utils.addTo
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

internal class AudioSelectionHandler(
    private val audioTrackManager: TrackManager,
    private val exoPlayerEventHandler: PlayerEventListener
) : AudioSelectionViewHandler, LanguageConfigurable {

    /**
     * Null before bindSelectionView and after release(). Every view call goes through ?., so calls
     * made in those states do nothing.
     */
    private var selectionView: TrackSelectionView? = null
    private val disposables = CompositeDisposable()
    /**
     * Subscribers of these subjects only see events emitted after they subscribe, and hide() stops
     * callers from pushing values into them.
     */
    private val listScrollPublisher = PublishSubject.create<Unit>()
    private val popupDismissedPublisher = PublishSubject.create<Unit>()

    override fun setPreferredLanguages(languages: List<String>) {
        audioTrackManager.setPreferredLanguages(languages)
    }

    override fun setLanguages(languages: List<String>) {
        // Both interface entry points reach the manager through the same call.
        setPreferredLanguages(languages)
    }

    override fun show() {
        selectionView?.show()
    }

    override fun observeScrollChanged(): Observable<Unit> {
        return listScrollPublisher.hide()
    }

    override fun observeAudioTrackSelected(): Observable<MediaTrack2.AudioTrack> {
        // Requires the manager to emit only audio tracks in value; any other MediaTrack2 type
        // fails this cast at runtime.
        return audioTrackManager
            .selectedTrackObservable
            .map { it.value as MediaTrack2.AudioTrack }
    }

    override fun bindSelectionView(selectionView: TrackSelectionView) {
        this.selectionView = selectionView

        // selectionView is assigned first because each observe method reads it. Each call adds
        // subscriptions without removing earlier ones, and only release() clears them.
        observeSelectionViewEvents()
        observeAudioTrackManager()
        observeExoPlayerEvents()
    }

    override fun setUseHlsManifestLabels(useHlsManifestLabels: Boolean) {
        audioTrackManager.initialize(useHlsManifestLabels)
    }

    override fun observeDismissed(): Observable<Unit> {
        return popupDismissedPublisher.hide()
    }

    override fun release() {
        selectionView?.dismiss()
        selectionView = null
        // clear() rather than dispose() leaves the CompositeDisposable usable for a later
        // bindSelectionView.
        disposables.clear()
    }

    // Close the popup as soon as the player controls are hidden
    private fun observeExoPlayerEvents() {
        exoPlayerEventHandler
            .controlsVisibility
            .subscribe { isVisible ->
                if (!isVisible) {
                    selectionView?.dismiss()
                }
            }
            .addTo(disposables)
    }

    fun observeSelectionViewEvents() {
        selectionView?.run {
            observeTrackSelection()
                .subscribe { audioTrack ->
                    val mediaTrack = toMediaTrack(audioTrack, MediaTrack2.TrackType.AUDIO)
                    // Picks from the view are always sent as enabled and flagged as user
                    // selections.
                    audioTrackManager.selectTrack(mediaTrack, enabled = true, isUserSelection = true)
                }
                .addTo(disposables)

            observeScrollState()
                .subscribe { listScrollPublisher.onNext(Unit) }
                .addTo(disposables)

            observeDismiss()
                .subscribe { popupDismissedPublisher.onNext(Unit) }
                .addTo(disposables)
        }
    }

    fun observeAudioTrackManager() {
        audioTrackManager.availableTracksSubject
            .subscribe { availableAudioTracks ->
                selectionView?.run {
                    // The button shows only when there is a choice to make: 2 tracks show it,
                    // while 1 or 0 hide it.
                    if (availableAudioTracks.size > 1) {
                        showButton()
                    } else {
                        hideButton()
                    }

                    // The list is refreshed on every emission, even while the button is hidden.
                    setTracks(availableAudioTracks.map { toTrackViewModel(it) })
                }
            }
            .addTo(disposables)

        audioTrackManager.selectedTrackSubject
            .subscribe { selectedAudioTrack ->
                selectionView?.selectTrack(toTrackViewModel(selectedAudioTrack.value))
            }
            .addTo(disposables)
    }
}
