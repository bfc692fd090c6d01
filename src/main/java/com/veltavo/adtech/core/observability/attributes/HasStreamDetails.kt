/*
 * Attribute interface exposing the stream type, video ID and session ID.
 */
package com.veltavo.adtech.core.observability.attributes

import com.veltavo.adtech.core.models.StreamType

interface HasStreamDetails {
    val streamType: StreamType
    val videoId: String
    val sessionId: String
}
