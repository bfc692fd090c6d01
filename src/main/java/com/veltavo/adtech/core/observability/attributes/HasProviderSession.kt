/*
 * Attribute interface exposing the stream provider's name, its session ID and the playback
 * transition reason.
 */
package com.veltavo.adtech.core.observability.attributes

import com.veltavo.adtech.core.models.PlaybackTransitionReason

interface HasProviderSession {
    val providerName: String
    val playbackInfo: PlaybackTransitionReason
    val streamProviderSessionId: String
}
