/*
 * Converts core StreamType2 values to payload StreamType: VOD stays VOD, SIMULCAST becomes
 * CHANNEL, and any other constant falls through to LIVE.
 */
package com.veltavo.adtech.eventstream.adapter

import com.veltavo.adtech.core.models.StreamType2
import com.veltavo.android.events.payloads.enums.StreamType

internal fun StreamType2.toStreamType(): StreamType =
    when (this) {
        StreamType2.VOD -> StreamType.VOD
        StreamType2.SIMULCAST -> StreamType.CHANNEL
        else -> StreamType.LIVE
    }
