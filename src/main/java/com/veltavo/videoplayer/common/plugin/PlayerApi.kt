package com.veltavo.videoplayer.common.plugin

import com.veltavo.tracks.MediaTrack2.AudioTrack
import com.veltavo.tracks.MediaTrack2.CaptionTrack
import com.veltavo.videoplayer.common.contentmodel.MediaPosition
import com.veltavo.videoplayer.common.core.FullScreenMode
import com.veltavo.videoplayer.common.core.PlayerStateChange
import com.veltavo.videoplayer.common.core.TrackChange
import io.reactivex.Observable

/**
 * Read-only access to player state for plugins. Positions can be measured in playhead time, which
 * starts at the underlying player's zero, or in content time, which starts at zero of the content
 * alone without ad playback. Every position method defaults to playhead time when inContentTime is
 * omitted, so callers that need content time must ask for it explicitly. The observable methods
 * take an initial delay and an emit interval in milliseconds and start emitting only once
 * subscribed. Live stream methods report playhead time measured the same way as for VOD assets.
 * Buffering, volume, audio and caption tracks, fullscreen mode and progress are each exposed as a
 * separate observable, so a plugin subscribes only to what it needs. Track and buffering streams
 * wrap their values in TrackChange, while volume, fullscreen mode and progress emit plain values.
 */
interface PlayerApi {
    /**
     * This method returns the current PlayHead time of the underlying video player.
     * @param inContentTime boolean to return time in playhead or content time
     * Playhead time begins at time 0 of the underlying player. Content time begins at time 0 of content exclusive to ad playing
     * @return MediaPosition object representing the current PlayHead time.
     */
    fun getPlayHeadPosition(inContentTime: Boolean = false): MediaPosition

    /**
     * This method returns the current PlayHead time of a Live Video Asset currently being played in a supported Player View.
     * @param inContentTime boolean to return time in playhead or content time
     * Playhead time begins at time 0 of the underlying player. This is equivalent to a VOD asset.
     * Content time begins at time 0 of the live stream exclusive to ad playing
     * @return MediaPosition object representing the current PlayHead time and equivalent.
     */
    fun getLiveStreamPlayHeadPosition(inContentTime: Boolean = false): MediaPosition

    /**
     * This is an observable which can be used to observe the current PlayHead time and duration of the underlying video player.
     * Upon being subscribed by an observer it begins emitting the PlayHead time of the underlying player.
     * @param initialDelayMillis delay in ms to wait before starting the observable sequence
     * @param updateIntervalMillis interval in ms with which the observable component of this method must emit events.
     * @param inContentTime boolean to return time in playhead or content time
     * Playhead time begins at time 0 of the underlying player. Content time begins at time 0 of content exclusive to ad playing
     * @return Observable that can be used to observer the PlayHead time and duration of the underlying player.
     */
    fun getPlayerPositionObservable(initialDelayMillis: Long, updateIntervalMillis: Long, inContentTime: Boolean = false): Observable<MediaPosition>

    /**
     * This is an observable which can be used to observe the current PlayHead time and duration of a Live Video Asset currently being played in a supported Player View.
     * Upon being subscribed by an observer it begins emitting the PlayHead time of the underlying player.
     * @param initialDelayMillis delay in ms to wait before starting the observable sequence
     * @param updateIntervalMillis interval in ms with which the observable component of this method must emit events.
     * @param inContentTime boolean to return time in playhead or content time
     * Playhead time begins at time 0 of the underlying player. Content time begins at time 0 of content exclusive to ad playing
     * @return Observable that can be used to observer the PlayHead time and duration of the underlying player.
     */
    fun getLiveStreamPlayerPositionObservable(initialDelayMillis: Long, updateIntervalMillis: Long, inContentTime: Boolean = false): Observable<MediaPosition>

    /**
     * This is an observable which can be used to observe buffering state
     * Upon being subscribed by an observer it begins emitting a boolean that represents buffering
     * @return Observable that can be used to observe buffering state
     *
     */
    fun observeBuffering2(): Observable<TrackChange<Boolean>>

    /**
     * This is an observable which can be used to observe the current PlayHead time and duration of the underlying video player.
     * Upon being subscribed by an observer it begins emitting the PlayHead time of the underlying player.
     * @param initialDelayMillis delay in ms to wait before starting the observable sequence
     * @param updateIntervalMillis interval in ms with which the observable component of this method must emit events.
     * @return Observable that can be used to observer the PlayHead time of the underlying player.
     */
    fun observePlayHead(initialDelayMillis: Long, updateIntervalMillis: Long): Observable<MediaPosition>


    /**
     * This is an observable which can be used to observe volume change
     * Upon being subscribed by an observer it begins emitting values that represent current volume
     * @return Observable that can be used to observe volume change
     *
     */
    fun observeVolume(): Observable<Float>

    /**
     * This is an observable which can be used to observe Audio Track availability and change in
     * @return Observable that can be used to observe audio track change
     *
     */
    fun observeAudioTracks(): Observable<TrackChange<AudioTrack>>

    /**
     * This is an observable which can be used to observe Caption Track availability and change in
     * @return Observable that can be used to observe text track change
     *
     */
    fun observeTextTracks(): Observable<TrackChange<CaptionTrack>>

    /**
     * This is an observable that can be used to observe fullscreen and consequently inline state changes of the player.
     * @return Observable that can be used to observe changes in the player states.
     */
    fun observeStateChanges(): Observable<FullScreenMode>

    /**
     * This is an observable that can be used to observe progress of the player.
     *
     * @return an Observable to observe the underlying players progress
     */
    fun observeProgress(): Observable<PlayerStateChange>
}
