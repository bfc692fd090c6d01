package com.veltavo.adtech.integrations.player.adsparx

import com.veltavo.adtech.core.models.TimedMetadata
import com.veltavo.videoplayer.common.metadata.TimedMetadataEvent
import com.veltavo.videoplayer.common.metadata.TimedMetadataItem
import io.reactivex.Observable

/**
 * Map a playerTimedMetadata item to an AdSparx domain TimedMetadata item.
 *
 * @see toAdSparxDomain for the equivalent conversion for a full player timed metadata event.
 * @see mapToAdSparxItems for the equivalent conversion for a raw player timed metadata stream.
 */
fun TimedMetadataItem.toAdSparxItem(): TimedMetadata = TimedMetadata(timedMetadataIdentifier(), metadata())

/**
 * Map a playerTimedMetadata event to a list of AdSparx domain TimedMetadata items.
 *
 * @see toAdSparxItem for the equivalent conversion for a single player timed metadata item.
 * @see mapToAdSparxItems for the equivalent conversion for a raw player timed metadata stream.
 */
fun TimedMetadataEvent.toAdSparxDomain(): List<TimedMetadata> = metadata().map { it.toAdSparxItem() }

/**
 * Map an [Observable] of [TimedMetadataEvent] to an [Observable] of a list of AdSparx domain TimedMetadata items.
 *
 * @see toAdSparxDomain for the equivalent conversion for a full player timed metadata event.
 * @see toAdSparxItem for the equivalent conversion for a single player timed metadata item.
 */
@Suppress("unused")
fun Observable<TimedMetadataEvent>.mapToAdSparxItems(): Observable<List<TimedMetadata>> = this.map { it.toAdSparxDomain() }
