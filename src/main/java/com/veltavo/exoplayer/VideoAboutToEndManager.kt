/*
 * Emits whether the playhead, mapped to content time, has reached the current metadata's
 * about-to-end mark, checked again on each tracking tick or metadata change.
 */
package com.veltavo.exoplayer

import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.presenter.PlayerEventsObservable
import com.veltavo.utils.TrackingHelper
import io.reactivex.Observable

/**
 * Tells when the playhead (in content time) has passed the item's about-to-end mark.
 */
internal class VideoAboutToEndManager(
    private val playerEventsObservable: PlayerEventsObservable,
    private val castPositionMapper: CastPositionMapper,
    private val trackingHelper: TrackingHelper
) {
    /**
     * Each read builds a new combined stream; combineLatest emits nothing until metadata and ticks
     * have each emitted at least once.
     */
    val aboutToEndObservable: Observable<Boolean>
        get() = Observable.combineLatest(playerEventsObservable.observeMetadata(), trackingHelper.ticks()) { metadata, _ ->
            val aboutToEndMs = metadata.videoAboutToEndMs
            // A null mark always yields false.
            aboutToEndMs != null && castPositionMapper.toContentTime(playerEventsObservable.getPlayerPosition()) >= aboutToEndMs
        }.distinctUntilChanged()
}
