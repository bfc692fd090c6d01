package com.veltavo.exoplayer

import com.veltavo.ads.ssai.CastPositionMapper
import com.veltavo.presenter.PlayerEventsObservable
import com.veltavo.skipsection.SkipSection
import com.veltavo.utils.TrackingHelper
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.contentmodel.SkipMetadata
import io.reactivex.Observable

/**
 * Tells when the playhead (in content time) enters and leaves the item's intro and recap sections;
 * an item without one of them emits nothing for it, so it cannot hide the other.
 */
internal class SkipSectionManager(
    private val playerEventsObservable: PlayerEventsObservable,
    private val castPositionMapper: CastPositionMapper,
    private val trackingHelper: TrackingHelper
) {
    val introSections: Observable<SkipSection.IntroSection>
        get() = sections { it.skipIntro }.map { (show, section) -> SkipSection.IntroSection(show, section) }

    val recapSections: Observable<SkipSection.RecapSection>
        get() = sections { it.skipRecap }.map { (show, section) -> SkipSection.RecapSection(show, section) }

    private fun sections(section: (MediaItem.Metadata) -> SkipMetadata?): Observable<Pair<Boolean, SkipMetadata?>> =
        Observable.combineLatest(playerEventsObservable.observeMetadata(), trackingHelper.ticks()) { metadata, _ ->
            val skip = section(metadata)
            val positionMs = castPositionMapper.toContentTime(playerEventsObservable.getPlayerPosition())
            Pair(skip != null && positionMs >= skip.startTimeMillis && positionMs < skip.endTimeMillis, skip)
        }.filter { it.second != null }.distinctUntilChanged()
}
