/*
 * Declares the presenter contract a player view binds to, taking fullscreen control and ad events
 * from the two inherited interfaces. Most observe methods emit the payload-free Event.EVENT, so
 * subscribers learn only that something occurred; the loading, title, text, error, status and
 * metadata streams carry Boolean or String values, and duration, position and timeline carry Long.
 * The remaining methods are commands the view sends back to the player.
 */
package com.veltavo.presenter

import com.veltavo.playerview.PlayerViewStyle
import com.veltavo.videoplayer.common.ads.AdEventSource
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.FullScreenMode
import com.veltavo.videoplayer.common.core.FullscreenController
import io.reactivex.Observable

/**
 * Connects the player to a UI component. This interface specifies the events that can be observed
 * and relayed to the UI and how the UI can interact with the player.
 */
interface PlayerPresenter : FullscreenController, AdEventSource {
    /**
     * Event.EVENT is the only Event subtype, so streams of this type can't tell subscribers which
     * kind of event they carry; the method they subscribed to is the only distinction.
     */
    fun observeVideoEnd(): Observable<Event.EVENT>
    fun observeLiveStart(): Observable<Event.EVENT>
    fun observeLoading(): Observable<Boolean>
    fun observeTitle(): Observable<String>
    fun observeCastConnect(): Observable<Event.EVENT>
    fun observeReplay(): Observable<Event.EVENT>
    fun observeSkipIntro(): Observable<Event.EVENT>

    fun observePlaybackStart(): Observable<Event.EVENT>
    fun observeFullscreenToggle(): Observable<Event.EVENT>
    fun observeNextEpisode(): Observable<Event.EVENT>
    fun observeLanguageChange(): Observable<Event.EVENT>
    fun observeSeekStart(): Observable<Event.EVENT>
    fun observeSeekComplete(): Observable<Event.EVENT>
    fun observeCastStart(): Observable<Event.EVENT>
    fun observeCastEnd(): Observable<Event.EVENT>
    fun observeAdPlay(): Observable<Event.EVENT>
    fun observeAdSkip(): Observable<Event.EVENT>
    fun observePause(): Observable<Event.EVENT>
    fun observeResume(): Observable<Event.EVENT>

    fun observeDuration(): Observable<Long>
    fun observePosition2(): Observable<Long>
    /**
     * Both fullscreen streams carry a FullScreenMode value and, unlike the other streams, are
     * exposed as properties instead of methods.
     */
    val fullscreenModeObservable: Observable<FullScreenMode>
    val fullscreenButtonClickObservable: Observable<FullScreenMode>
    val playerView: PlayerViewStyle
    fun observeSubtitleText(): Observable<String>
    fun observeCaptions(): Observable<String>
    fun observeErrorMessage(): Observable<String>

    fun observeStall(): Observable<Event.EVENT>
    fun observeBufferingEnd(): Observable<Event.EVENT>
    fun observeError(): Observable<String>
    fun observeStatus2(): Observable<String>
    fun observeTimeline(): Observable<Long>
    fun observeVolumeChange(): Observable<Event.EVENT>
    fun observeQualityChange(): Observable<Event.EVENT>

    fun observeMetadataChange(): Observable<String>
    fun release3()
    fun stopPlayback()
    fun restartPlayback()
    fun clearState()
    fun showControls()
    fun hideControls()
    fun prepare()
    fun resume()
    /**
     * Takes the metadata type nested in MediaItem, not a whole MediaItem.
     */
    fun updateMetadata(newMetadata: MediaItem.Metadata)

    // 6 is ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    fun toggleFullscreen(orientation: Int = 6)
    fun seekTo(position: Long)
    fun setPosition(position: Long)

    fun isPlaying(): Boolean
    fun selectLanguage(position: String)
    /**
     * Both setRate and setPlaybackSpeed take the speed as an Int factor.
     */
    fun setRate(speedFactor: Int)
    fun setPlaybackSpeed(speedFactor: Int)
    fun observeContentEnd(): Observable<Event.EVENT>
    fun onDestroy()
    fun hideAdOverlay()
}
