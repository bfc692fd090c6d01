package com.veltavo.cast

import androidx.fragment.app.FragmentActivity
import androidx.mediarouter.app.MediaRouteButton
import com.veltavo.cast.ads.CastAdsHandler
import com.veltavo.di.KoinHolder
import com.veltavo.di.PlayerKoinModules
import com.veltavo.exoplayer.ExoPlayerController
import com.veltavo.player.cast.data.CastConnectionMetadata
import com.veltavo.player.cast.data.CastTrack
import com.veltavo.player.cast.events.CastEvent
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.playlist.MediaItemLoader
import io.reactivex.rxkotlin.addTo
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlaybackType2
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

/**
 * Coordinates communication between casting receivers and the main video player.
 */
internal class CastSessionManager(
    private val castInteractor: CastInteractor,
    private val castEventObserver: CastEventObserver,
    private val playlistItemResolver: MediaItemLoader,
    private val exoPlayerWrapper: ExoPlayerController
) : CastControls, CastEventObserver by castEventObserver {

    private var castEvent: CastEvent? = null
    private var currentMediaId: String? = null
    private var wasCastingWhenPreviousItemPlayed: Boolean = false
    private val mediaItemSubject: BehaviorSubject<MediaItem> = BehaviorSubject.create()
    private val disposables = CompositeDisposable()
    var preferredTextLanguage: String? = null
        private set
    private var preferredAudioTrack: String? = null

    override val audioTracks: Observable<List<CastTrack>> get() = castInteractor.observeTracks2()
    override val subtitleTracks: Observable<List<CastTrack>> get() = castInteractor.observeTracks()
    override val selectedSubtitleTrack: Observable<CastTrack> get() = castInteractor.observeSelectedTrack()
    override val selectedAudioTrack: Observable<CastTrack> get() = castInteractor.observeSelectedTrack2()
    override var positionMs: Long = 0L
        private set

    override fun setConnectionMetadata(castConnectionMetadata: CastConnectionMetadata) {
        // Each player view sets the metadata of its session: a later call replaces the earlier
        // subscriptions instead of stacking them (stacked ones sent every item once per call and
        // per cast event subscription).
        stopCasting()
        // The session's cast handlers: the receiver's ad breaks go to the player's time bar, and a
        // playback error while casting stops the receiver.
        KoinHolder.koinApp.getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
            .run { get<CastAdsHandler>(); get<CastErrorHandler>() }
        playlistItemResolver.mediaItems
            .subscribe { mediaItem: MediaItem ->
                wasCastingWhenPreviousItemPlayed = isConnected()
                DiscoLog.logDebug("initializeCast wasCastingWhenPreviousItemPlayed: $wasCastingWhenPreviousItemPlayed")

                mediaItemSubject.onNext(mediaItem)
                castInteractor.connect(castConnectionMetadata = castConnectionMetadata)
            }
            .addTo(disposables)

        // switchMap replays the latest media item on every media state change, because the
        // BehaviorSubject re-emits its current value.
        castEventObserver.observeMediaStateChanges()
            .switchMap { mediaItemSubject }
            .filter { mediaItem ->
                DiscoLog.logDebug("playbackType for ${mediaItem.mediaId} is ${mediaItem.metadata?.getPlaybackType()} wasCastingWhenPreviousItemPlayed: $wasCastingWhenPreviousItemPlayed")

                // While already casting, CONTINUOUS and END_CARD items are not pushed to the
                // receiver; otherwise every item passes.
                if (wasCastingWhenPreviousItemPlayed) {
                    val playbackType = mediaItem.metadata?.getPlaybackType()

                    playbackType != PlaybackType2.CONTINUOUS && playbackType != PlaybackType2.END_CARD
                } else {
                    true
                }
            }
            .subscribe { mediaItem ->
                val isLoadingOrEnded =
                    castEvent is CastEvent.CastPlaybackLoading || castEvent is CastEvent.CastSessionEnded
                // Skips sending while the receiver is loading or the session has ended, and when
                // this id is the one already loading.
                if (!isLoadingOrEnded && currentMediaId != mediaItem.mediaId) {
                    DiscoLog.logDebug("Loading media ${mediaItem.mediaId}, state: $castEvent")
                    sendMediaToCast(mediaItem)
                }
            }
            .addTo(disposables)

        castEventObserver.observePosition()
            .subscribe { positionChanged ->
                positionMs = positionChanged.positionMs
            }.addTo(disposables)

        // currentMediaId holds the content being loaded (from its load request, see
        // sendMediaToCast) and is cleared once playback starts, so the check above only blocks
        // duplicate loads in flight.
        castInteractor.castEvents.subscribe { event ->
            castEvent = event
            when (event) {
                is CastEvent.CastPlaybackLoading -> currentMediaId = event.contentId
                is CastEvent.CastPlaybackPlaying -> currentMediaId = null
                else -> Unit
            }
        }.addTo(disposables)

        castEventObserver.disconnect()
    }

    override val preferredAudioLanguage: String?
        get() = preferredAudioTrack

    override fun stopCasting() {
        reset()
        // Clearing drops all subscriptions from setConnectionMetadata, so a later call does not
        // stack duplicate subscribers.
        disposables.clear()
    }

    override fun attachActivity(activity: FragmentActivity) = castInteractor.dismissDialogs(activity)

    override fun setPreferredSubtitleLanguage(language: String?) {
        preferredTextLanguage = language
    }

    override fun isConnected() = castInteractor.isConnected()

    override fun resume() = castInteractor.play()

    override fun seekTo(positionMs: Long) = castInteractor.seekTo(positionMs)

    override fun pause() = castInteractor.pause()

    override fun isPlaying() = castInteractor.isPlaying()

    override fun setPreferredAudioLanguage(language: String) {
        preferredAudioTrack = language
    }

    override fun attachCastButton(customCastButton: MediaRouteButton) = castInteractor.attach(customCastButton)
    override fun setSubtitleTrack(languageCode: String?, hasAccessibilityFeatures: Boolean) =
        castInteractor.selectCaptionTrack(languageCode.orEmpty(), hasAccessibilityFeatures)

    override fun setAudioTrack(languageCode: String, hasAccessibilityFeatures: Boolean) =
        castInteractor.selectAudioTrack(languageCode, hasAccessibilityFeatures)

    private fun sendMediaToCast(playerMediaItem: MediaItem) {
        if (!castInteractor.isConnected()) {
            return
        }

        // Content already on the receiver is not reloaded.
        if (castInteractor.contentId != playerMediaItem.mediaId) {
            // Custom data is set before loadContent so it goes with this load; null preferences
            // are sent as empty strings.
            castInteractor.updateExtraCustomData(
                mapOf(
                    PREFERRED_TEXT_LANGUAGE_ID to (preferredTextLanguage ?: ""),
                    PREFERRED_AUDIO_TRACK_ID to (preferredAudioLanguage ?: "")
                )
            )

            // Passes the player's current position so the receiver starts where local playback is;
            // zero falls back inside the mapper.
            val castData = mediaItemMapper(playerMediaItem, exoPlayerWrapper.getPlayerPositionInContentTimeMs(true))
            castInteractor.loadContent(castData)
            // The receiver plays the item from here: the local player pauses (an item loaded while connected is not
            // prepared at all), so it neither plays beside the receiver nor ends into the playlist's next item.
            exoPlayerWrapper.setPlayWhenReady(false)
            // The load is in flight from here: the session start that connect() announces for an
            // already connected receiver replays this item before the receiver reports it loading.
            currentMediaId = playerMediaItem.mediaId
        }
    }

    companion object {
        private const val PREFERRED_TEXT_LANGUAGE_ID = "preferredTextLanguage"
        private const val PREFERRED_AUDIO_TRACK_ID = "preferredAudioTrack"
    }
}
