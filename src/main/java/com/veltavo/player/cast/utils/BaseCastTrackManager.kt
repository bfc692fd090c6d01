/*
 * Keeps one kind of cast receiver track (the subclass picks the kind through isSupportedTrack)
 * mirrored into two BehaviorSubjects: the track list and the selected track. Construction
 * subscribes to the status handler. Metadata updates rebuild the list when the receiver's
 * supported tracks differ from the last snapshot. Status updates pick a new selection when the
 * active track IDs change, and loading events clear both subjects. Subclasses request a language
 * through selectTrackWhenReady, which applies it at once or waits on cast events until tracks
 * exist. Receiver state is read through the current session's remoteMediaClient, so with no
 * session the track and ID lists are empty.
 */
package com.veltavo.player.cast.utils

import com.veltavo.player.cast.CastSessionCoordinator
import com.veltavo.player.cast.data.CastTrack
import com.veltavo.player.cast.receiver.RemotePlayerEvent
import com.veltavo.player.cast.receiver.RemotePlayerStatus
import com.veltavo.player.cast.receiver.RemotePlayerStatusHandler
import com.veltavo.player.cast.utils.log.CastLogger
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import java.util.Locale

internal abstract class BaseCastTrackManager(
    protected val sessionManager: SessionManager,
    protected val castEventsCoordinator: CastSessionCoordinator,
    private val statusHandler: RemotePlayerStatusHandler,
    private val schedulerProvider: SchedulerProvider
) {

    /**
     * Taken from the runtime class, so log lines name the concrete subclass rather than this base
     * class.
     */
    val logTag: String = this::class.java.simpleName
    private val disposables: CompositeDisposable = CompositeDisposable()
    protected val tracksSubject: BehaviorSubject<List<CastTrack>> = BehaviorSubject.create()
    /**
     * CastTrack.empty is emitted on this subject to mean that nothing is selected.
     */
    protected val selectedTrackSubject: BehaviorSubject<CastTrack> = BehaviorSubject.create()
    /**
     * Holds the last non-empty selection; the subscription in observeStreams never writes empty
     * here, so the value survives resets.
     */
    protected var selectedTrack: CastTrack = CastTrack.empty
    /**
     * Snapshot of mediaTracks from the last rebuild, used by refreshTracks to skip unchanged
     * metadata; clearing it forces the next refresh to rebuild.
     */
    private var activeTracks: List<MediaTrack> = emptyList()
    /**
     * Starts empty, so the first non-empty ID set reported by the receiver counts as a change.
     */
    private var lastActiveTrackIds: LongArray = LongArray(0)

    init {
        observeStreams()
    }

    abstract fun isSupportedTrack(track: MediaTrack): Boolean

    abstract fun matchesTrack(track: MediaTrack, language: String, accessibilityFeatures: Boolean): Boolean

    abstract fun toCastTrack(track: MediaTrack): CastTrack

    private fun toCastTracks(filteredMediaTracks: List<MediaTrack>): List<CastTrack> =
        filteredMediaTracks.filter { !it.language.isNullOrEmpty() }.map { toCastTrack(it) }

    private fun onError(throwable: Throwable) = CastLogger.logError(logTag, throwable)

    private fun refreshTracks() {
        try {
            if (activeTracks != mediaTracks) {
                updateTracks()
            }
        } catch (e: Throwable) {
            // On any failure the snapshot is cleared, so the next metadata update retries the
            // rebuild.
            activeTracks = emptyList()
            CastLogger.logThrowable(e)
        }
    }

    /**
     * Records active tracks and associated data. This function is expected to be called when
     * [RemotePlayerStatus.StatusUpdated] is received.
     */
    private fun onActiveTracksChanged() {
        CastLogger.logMessage("[CAST] Receiver status updated")
        // Compares array contents, so [3] followed by [3] emits nothing, while [3] followed by [5]
        // re-picks the selection.
        if (!lastActiveTrackIds.contentEquals(activeTrackIds)) {
            CastLogger.logMessage("[CAST] Active tracks changed from [" + lastActiveTrackIds.joinToString() + "] to [" + activeTrackIds.joinToString() + "]")
            lastActiveTrackIds = activeTrackIds
            val tracks = tracksSubject.value ?: emptyList()
            // Matches on language alone and takes the first hit; when activeTrack is null, the
            // comparison is made against null.
            val track = tracks.firstOrNull { it.languageCode == activeTrack?.language }

            selectedTrackSubject.onNext(track ?: CastTrack.empty)
        }
    }

    /**
     * Returns null when no track, or more than one track, matches both the language and the
     * accessibility flag.
     */
    private fun getCastTrack(languageCode: String, hasAccessibilityFeatures: Boolean) = tracksSubject.value?.singleOrNull {
        it.languageCode == languageCode && it.hasAccessibilityFeatures == hasAccessibilityFeatures
    }

    /**
     * Finds a media track using the arguments provided
     * @param languageCode The track language
     * @param hasAccessibilityFeatures Whether the track has accessibility features
     * @return the track found or null if not found
     */
    protected fun getMediaTrack(languageCode: String, hasAccessibilityFeatures: Boolean) =
        mediaTracks.singleOrNull { matchesTrack(it, languageCode, hasAccessibilityFeatures) }

    /**
     * Selects the active track once it is ready in the cast device
     * @param languageCode The track language
     * @param hasAccessibilityFeatures Whether the track has accessibility features
     */
    protected fun selectTrackWhenReady(languageCode: String, hasAccessibilityFeatures: Boolean) {
        // Applies immediately when the receiver already lists supported tracks.
        if (mediaTracks.isNotEmpty()) {
            applyActiveTracks(languageCode, hasAccessibilityFeatures)
        } else {
            // Otherwise waits for the first cast event after which tracks exist, then applies on
            // the main thread; clearDisposables cancels a wait that is still pending.
            castEventsCoordinator.castEvents
                .filter { mediaTracks.isNotEmpty() }
                .take(1)
                .observeOn(schedulerProvider.mainThread())
                .subscribeBy(
                    onError = ::onError,
                    onNext = {
                        applyActiveTracks(
                            languageCode,
                            hasAccessibilityFeatures
                        )
                    }
                )
                .addTo(disposables)
        }
    }

    /**
     * Observes [RemotePlayerStatusHandler] and [RemotePlayerEvent] to handle the tracks
     */
    private fun observeStreams() {
        // Drops earlier subscriptions so a repeated call does not double-subscribe, then publishes
        // the current receiver state before any event arrives.
        clearDisposables()
        refreshTracks()
        statusHandler.getPlayerStatus()
            .filter { it is RemotePlayerStatus.MetadataUpdated }
            .subscribeBy(
                onError = ::onError,
                onNext = { refreshTracks() }
            )
            .addTo(disposables)
        statusHandler.getPlayerStatus()
            .filter { it is RemotePlayerStatus.StatusUpdated }
            .subscribeBy(
                onError = ::onError,
                onNext = { onActiveTracksChanged() }
            )
            .addTo(disposables)
        statusHandler.getPlayerEvents()
            .filter { it is RemotePlayerEvent.Loading }
            .subscribe { resetTracks() }
            .addTo(disposables)
        // Ignores empty emissions so selectedTrack keeps the last real choice.
        selectedTrackSubject.subscribe {
            if (it != CastTrack.empty) {
                selectedTrack = it
            }
        }.addTo(disposables)
    }

    private fun updateTracks() {
        activeTracks = mediaTracks
        val tracks = toCastTracks(mediaTracks)
        // Unlike onActiveTracksChanged, two tracks sharing the active language here produce an
        // empty selection.
        val track = tracks.singleOrNull {
            it.languageCode == activeTrack?.language
        }

        // The list is emitted before the selection, so selection subscribers that read
        // tracksSubject.value see the new list.
        tracksSubject.onNext(tracks)
        selectedTrackSubject.onNext(track ?: CastTrack.empty)
    }

    /**
     * Calls the Receiver to set any active tracks and requires that the track for the specific language be
     * available/initialized.
     */
    private fun applyActiveTracks(languageCode: String, hasAccessibilityFeatures: Boolean) {
        // Keeps active IDs that are not this manager's supported tracks and drops this kind's;
        // e.g. active [1, 7], supported [7, 8], request matching 8 sends [1, 8].
        val activeTracks = this@BaseCastTrackManager.activeTrackIds.filterNot { trackId ->
            mediaTracks.map { it.id }.contains(trackId)
        }.toMutableList()
        getMediaTrack(languageCode, hasAccessibilityFeatures)?.let { activeTracks.add(it.id) }
        // With no session nothing is sent, but the selection below is still emitted.
        remoteMediaClient?.setActiveMediaTracks(activeTracks.toLongArray())

        // The selection comes from the published list without waiting for the receiver to confirm
        // it.
        selectedTrackSubject.onNext(getCastTrack(languageCode, hasAccessibilityFeatures) ?: CastTrack.empty)
    }

    fun resetTracks() {
        tracksSubject.onNext(emptyList())
        selectedTrackSubject.onNext(CastTrack.empty)
        // Clearing the snapshot makes the next metadata update rebuild even if the tracks are the
        // same.
        activeTracks = emptyList()
    }

    fun clearDisposables() {
        disposables.clear()
    }

    private val activeTrack: MediaTrack?
        get() = mediaTracks.singleOrNull {
            activeTrackIds.contains(it.id)
        }

    private val activeTrackIds: LongArray
        get() =
            try {
                // An IllegalStateException from the client is treated as no active tracks.
                remoteMediaClient?.mediaStatus?.activeTrackIds ?: LongArray(0)
            } catch (e: IllegalStateException) {
                LongArray(0)
            }

    val remoteMediaClient: RemoteMediaClient?
        get() = sessionManager.currentCastSession?.remoteMediaClient

    private val mediaTracks: List<MediaTrack>
        get() =
            try {
                // Filtered to the subclass's kind; a missing media info or exception gives an
                // empty list.
                remoteMediaClient?.mediaInfo?.mediaTracks?.filter { isSupportedTrack(it) }
                    ?: emptyList()
            } catch (e: IllegalStateException) {
                emptyList()
            }

    protected fun formatLanguageName(languageCode: String): String {
        // Names the language in that language itself, then lowercases and capitalises it with the
        // default locale; e.g. "fr" gives "Français".
        val locale = Locale.forLanguageTag(languageCode)
        return locale.getDisplayName(locale)
            .lowercase(Locale.getDefault())
            .capitalize(Locale.getDefault())
    }
}
