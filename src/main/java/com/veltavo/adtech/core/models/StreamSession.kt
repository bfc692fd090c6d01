package com.veltavo.adtech.core.models

/**
 * The playback session interface
 *
 * @property sessionId identifies a particular playback session
 * @property videoId stream id used for the particular playback session
 * @property streamType the type of the stream
 * @property streamProviderSessionId identifies the session at the stream provider
 * @property playbackSession the reason for the playback session
 */
interface StreamSession {

    /**
     * This is separate from streamProviderSessionId: one names the local playback session, the
     * other the provider's.
     */
    val sessionId: String
    val videoId: String
    val streamType: StreamType
    val streamProviderSessionId: String
    val playbackSession: PlaybackTransitionReason
}
