/*
 * Stream-request lifecycle events that each wrap the requested VideoAsset and are VideoAssets
 * themselves, so they can be passed wherever the asset is expected. Every subclass forwards
 * assetId and videoId to its wrapped request; ErrorBeforeLoaded also carries ErrorInfo. The class
 * is internal, so these events stay within the module.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.ErrorInfo
import com.veltavo.adtech.core.models.VideoAsset

internal sealed class StreamRequestEvent : BaseEvent(), VideoAsset {

    data class StreamInitiateRequest(
        val streamRequest: VideoAsset,
    ) : StreamRequestEvent() {
        /**
         * Declared in the body, so only streamRequest, plus error for ErrorBeforeLoaded, takes
         * part in equals and copy.
         */
        override val name = "player-stream-initiate"

        /** [VideoAsset] */
        override val assetId: String
            get() = streamRequest.assetId
        override val videoId: String
            get() = streamRequest.videoId
    }

    data class PlaybackRequest(
        val streamRequest: VideoAsset,
    ) : StreamRequestEvent() {
        override val name = "player-playback-request"

        /** [VideoAsset] */
        override val assetId: String
            get() = streamRequest.assetId
        override val videoId: String
            get() = streamRequest.videoId
    }

    data class CastConnected(
        val streamRequest: VideoAsset,
    ) : StreamRequestEvent() {
        override val name = "cast-connected"

        /** [VideoAsset] */
        override val assetId: String
            get() = streamRequest.assetId
        override val videoId: String
            get() = streamRequest.videoId
    }

    /**
     * Carries ErrorInfo alongside the request; the forwarded asset properties do not include it.
     */
    data class ErrorBeforeLoaded(
        val streamRequest: VideoAsset,
        val error: ErrorInfo
    ) : StreamRequestEvent() {
        override val name = "player-error-before-start"

        /** [VideoAsset] */
        override val assetId: String
            get() = streamRequest.assetId
        override val videoId: String
            get() = streamRequest.videoId
    }

    /**
     * Same shape as StreamInitiateRequest; only the type and name separate them.
     */
    data class ExitBeforeLoaded(
        val streamRequest: VideoAsset
    ) : StreamRequestEvent() {
        override val name = "player-exit-before-start"

        /** [VideoAsset] */
        override val assetId: String
            get() = streamRequest.assetId
        override val videoId: String
            get() = streamRequest.videoId
    }
}
