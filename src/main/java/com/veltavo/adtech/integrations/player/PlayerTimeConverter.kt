package com.veltavo.adtech.integrations.player

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.coordinator.PlaybackCoordinator as CoordinatorApi
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.toContentTime
import com.veltavo.videoplayer.common.plugin.ads.ssai.PositionConverter
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Converts the stream time provided by the player to the underlying stream time,
 * using the current ad breaks.
 */
internal class PlayerTimeConverter : PositionConverter {

    /**
     * Keeps the latest ad break list so conversions can read it synchronously, without subscribing
     * on each call.
     */
    private val adBreaksSubject: BehaviorSubject<List<AdBreak>> = BehaviorSubject.create<List<AdBreak>>()

    private lateinit var coordinatorApi: CoordinatorApi

    /**
     * Must be called before conversions become meaningful, since the ad break list stays empty
     * until the timeline emits.
     */
    fun setCoordinatorApi(coordinatorAdapterApi: CoordinatorApi) {
        this.coordinatorApi = coordinatorAdapterApi
        coordinatorApi.observeTimelineInfo()
            .map { it.adBreaks }
            .subscribe(adBreaksSubject)
    }

    /**
     * Before setCoordinatorApi is called, the lateinit access throws, and this returns 0 instead
     * of failing.
     */
    override fun playerTimeMs(): Long = try {
        coordinatorApi.currentPosition.millis
    } catch (e: UninitializedPropertyAccessException) {
        Timber.d("CoordinatorApi not set on PlayerTimeConverter")
        0
    }

    /**
     * Maps the stream position onto content time by way of the current ad breaks.
     * With no breaks received yet, the list passed in is empty.
     */
    override fun convertToContentTime(positionInStreamTimeMs: Long): Long =
            StreamPosition(positionInStreamTimeMs, TimeUnit.MILLISECONDS)
                .toContentTime(currentAdBreaks).millis

    private val currentAdBreaks: List<AdBreak>
        get() = adBreaksSubject.value ?: emptyList()
}
