/*
 * Keeps one track type's available and selected tracks in sync with either ExoPlayer or a cast
 * session, and publishes them through BehaviorSubjects. initialize picks the source from the cast
 * connection. After that, any cast media-state event switches to cast and any cast status event
 * switches to local, and each switch clears both modes' subscriptions first. Lists from either
 * source go into availableTracksSubject. In local mode each non-empty list goes to the selection
 * policy, and its pick flows through selectTrack to the subclass's local or cast selector.
 */
package com.veltavo.tracks

import com.veltavo.cast.CastControls
import com.veltavo.player.cast.data.CastTrack
import com.veltavo.tracks.MediaTrack2.TrackType
import com.veltavo.tracks.TrackManager.PlaybackMode
import com.veltavo.utils.addTo
import com.veltavo.utils.emitChange
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.common.core.TrackChange
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Subclasses supply the four source observables and the two selectors that apply a chosen track to
 * ExoPlayer or to the cast session.
 */
abstract class BaseTrackManager(
    private val type: TrackType,
    private val castManager: CastControls,
    private val trackSelector: TrackSelectionPolicy,
    private val trackSelectorWrapper: ExoPlayerTrackSelector,
    private val trackHelper: TrackMapper,
) : TrackManager {

    private val logTag = this::class.java.simpleName

    /**
     * initSubscriptions lives from initialize until release; the other two hold only the current
     * mode's source subscriptions and are cleared on each mode switch.
     */
    private val initSubscriptions = CompositeDisposable()
    private val localSubscriptions = CompositeDisposable()
    private val castSubscriptions = CompositeDisposable()

    override val availableTracksSubject: BehaviorSubject<List<MediaTrack2>> = BehaviorSubject.create()
    override val selectedTrackSubject: BehaviorSubject<TrackChange<MediaTrack2>> = BehaviorSubject.create()
    override val isEnabled: BehaviorSubject<TrackChange<Boolean>> = BehaviorSubject.create()

    private var initialized = false
    private var useHlsManifestLabels: Boolean = false
    private var mode: PlaybackMode = PlaybackMode.LOCAL
    private var languages: List<String> = emptyList()
    /**
     * Null until setPreferAccessibility is called; it reaches the policy only on the next
     * onTracksAvailable call, not when it is set.
     */
    private var preferAccessibility: Boolean? = null

    /**
     * Derived from the subject, so it is null until something has been selected.
     */
    private val selectedTrack: MediaTrack2?
        get() = selectedTrackSubject.value?.value

    protected fun getLanguages() = languages
    protected fun getUseHlsManifestLabels() = useHlsManifestLabels
    protected fun getMode() = mode
    protected fun getEnabled() = isEnabled.value?.value
    protected fun isInitialized() = initialized

    // INITIALIZATION

    override fun initialize(useHlsManifestLabels: Boolean) {
        // Guards against duplicate subscriptions; release resets the flag so the manager can be
        // initialized again.
        if (initialized) return
        initialized = true
        DiscoLog.logDebug("TrackManager - Initializing $type track manager")
        this.useHlsManifestLabels = useHlsManifestLabels
        if (castManager.isConnected()) {
            subscribeToCast()
        } else {
            subscribeToLocal()
        }
        // The mode is checked when each list is emitted, so cast track lists are published but
        // never go through automatic selection.
        availableTracksSubject
            .filter { it.hasLocalTracks() }
            .subscribe {
                onTracksAvailable(it)
            }.addTo(initSubscriptions)

        castManager.observeMediaStateChanges().subscribe {
            subscribeToCast()
        }.addTo(initSubscriptions)

        castManager.observeStatus().subscribe {
            subscribeToLocal()
        }.addTo(initSubscriptions)
    }

    open fun release() {
        DiscoLog.logDebug("TrackManager - Releasing $type track manager")
        initialized = false
        // clear() disposes the subscriptions but keeps the composites usable, which a later
        // initialize after release relies on.
        initSubscriptions.clear()
        localSubscriptions.clear()
        castSubscriptions.clear()
    }

    private fun subscribeToCast() {
        // Both composites are cleared before the mode changes, so no callback from the previous
        // source can still update the subjects.
        localSubscriptions.clear()
        castSubscriptions.clear()
        mode = PlaybackMode.CAST

        getCastTracksObservable().subscribe({ onCastTracksUpdated(it) }, { onError(it) })
            .addTo(castSubscriptions)
        getCastSelectedTrackObservable().subscribe({ onCastTrackSelected(it) }, { onError(it) })
            .addTo(castSubscriptions)

        DiscoLog.logDebug("TrackManager -  $type mode changed to CAST - subscriptions: ${castSubscriptions.size()}")
    }

    private fun subscribeToLocal() {
        castSubscriptions.clear()
        localSubscriptions.clear()
        mode = PlaybackMode.LOCAL

        getExoPlayerSelectedTrackObservable().subscribe({ onExoTrackSelected(it) }, ::onError)
            .addTo(localSubscriptions)
        getExoPlayerTracksObservable().subscribe({ onExoTracksUpdated(it) }, ::onError)
            .addTo(localSubscriptions)

        DiscoLog.logDebug("TrackManager -  $type mode changed to LOCAL - subscriptions: ${localSubscriptions.size()}")
    }

    // API

    override fun setPreferredLanguages(languages: List<String>) {
        this.languages = languages
    }

    /**
     * Selects a track for playback.
     *
     * @param[track] Asset track
     * @param[enabled] Should the track be enabled?
     * @param[isUserSelection] If this track was manually selected by the user?
     */
    override fun selectTrack(track: MediaTrack2, enabled: Boolean, isUserSelection: Boolean) {
        DiscoLog.logDebug("TrackManager - Selecting $track, enabled $enabled")
        // An unset enabled state counts as false. With track A selected and enabled never set,
        // selectTrack(A, false, …) emits nothing and calls no selector, while selectTrack(A, true,
        // …) emits on both subjects.
        if (track != selectedTrack || enabled != (getEnabled() == true)) {
            selectedTrackSubject.onNext(TrackChange(track, userSelection = isUserSelection))
            isEnabled.onNext(TrackChange(enabled, userSelection = isUserSelection))

            // Only user picks are remembered by the policy, so automatic picks never change what
            // the next selectBestTrack call matches first.
            if (isUserSelection) {
                trackSelector.setSelectedTrack(type, track)
            }
            when (mode) {
                PlaybackMode.LOCAL -> selectLocalTrack(track, enabled)
                PlaybackMode.CAST -> selectCastTrack(track, enabled)
            }
        }
    }

    // E V E N T S

    /**
     * Selects the best matching track among the newly available tracks.
     */
    protected fun onTracksAvailable(tracks: List<MediaTrack2>) {
        DiscoLog.logDebug("TrackManager - New $type tracks are available: $tracks")
        // Languages and the accessibility preference are pushed into the shared policy just before
        // each pick, so setter calls take effect from the next track list on.
        trackSelector.setPreferredLanguages(languages)
        trackSelector.setPreferAccessibility(preferAccessibility)
        val selectedTrack = trackSelector.selectBestTrack(tracks, type)
        DiscoLog.logDebug("TrackManager - Selecting best matching $type track: $selectedTrack - enabled: ${isEnabled.value}")
        // Keeps the current enabled state, and an unset state counts as disabled.
        selectTrack(selectedTrack, isEnabled.value?.value ?: false, false)
    }

    override fun setPreferAccessibility(prefer: Boolean) {
        preferAccessibility = prefer
    }

    /**
     * Exposes [selectedTrackSubject] as an [Observable].
     *
     * @see [TrackManager.initialize]
     */
    override val selectedTrackObservable: Observable<TrackChange<MediaTrack2>>
        get() = selectedTrackSubject

    // P L A Y B A C K

    fun onCastTracksUpdated(tracks: List<CastTrack>) {
        // Empty cast tracks map to null and are dropped here.
        val mediaTracks = tracks.map { it.toMediaTrack2() }.filterNotNull()
        DiscoLog.logDebug("TrackManager - Cast $type tracks updated: $mediaTracks")
        availableTracksSubject.onNext(mediaTracks)
    }

    fun onCastTrackSelected(track: CastTrack) {
        val mediaTrack2 = track.toMediaTrack2()
        // The empty cast track means no active track, so enabled is emitted as false.
        val enable = track != CastTrack.empty
        DiscoLog.logDebug("TrackManager - Cast selected track $type updated: $mediaTrack2 - enabled $enable")

        // Audio selection while no preferred audio language is set also makes its language the
        // preferred audio language.
        if (type == TrackType.AUDIO && castManager.preferredAudioLanguage == null && mediaTrack2 != null) {
            castManager.setPreferredAudioLanguage(mediaTrack2.languageCode)
        }

        selectedTrackSubject.emitChange(mediaTrack2, userSelection = false)
        isEnabled.emitChange(enable, userSelection = false)
    }

    fun onExoTracksUpdated(tracks: TrackGroupArray) {
        // Tracks are rebuilt from the wrapper for this manager's type, using the label setting
        // stored by initialize.
        val mediaTracks = trackSelectorWrapper.toTracks(type, useHlsManifestLabels)
        DiscoLog.logDebug("TrackManager - ExoPlayer $type tracks updated: $mediaTracks")
        availableTracksSubject.onNext(mediaTracks)
    }

    fun onExoTrackSelected(trackSelection: TrackSelectionArray) {
        val selectedTrack = trackSelectorWrapper.toSelectedTrack(
            type, trackSelection, useHlsManifestLabels
        )
        DiscoLog.logDebug("TrackManager - ExoPlayer selected track $type updated: $selectedTrack")
        // Only the selected track changes here; isEnabled changes only through selectTrack and
        // cast selections.
        selectedTrackSubject.emitChange(selectedTrack, userSelection = false)
    }

    // L M E

    private fun CastTrack.toMediaTrack2() =
        trackHelper.toTrack(this, type = type)

    private fun List<MediaTrack2>.hasLocalTracks(): Boolean = isNotEmpty() && mode != PlaybackMode.CAST

    /**
     * Errors from any source are only logged; the failed stream ends and is not subscribed again
     * until the next mode switch.
     */
    private fun onError(throwable: Throwable) {
        DiscoLog.logTagThrowable(logTag, throwable)
    }

    abstract fun getCastTracksObservable(): Observable<List<CastTrack>>
    abstract fun getCastSelectedTrackObservable(): Observable<CastTrack>
    abstract fun getExoPlayerTracksObservable(): Observable<TrackGroupArray>
    abstract fun getExoPlayerSelectedTrackObservable(): Observable<TrackSelectionArray>

    // Direct API
    abstract fun selectLocalTrack(track: MediaTrack2, enabled: Boolean)
    abstract fun selectCastTrack(track: MediaTrack2, enabled: Boolean)
}
