package com.veltavo.adtech.eventstream.module.helpers

import com.veltavo.adtech.eventstream.models.StreamEvent

/**
 * Simple implementation of [StreamEvent.StreamContent]
 */
internal data class ContentDetailsImpl(
    override val videoId: String, override val streamType: StreamEvent.StreamKind
) : StreamEvent.StreamContent
