package com.veltavo.adtech.core.modules

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.events.BaseEvent
import io.reactivex.Observable

/**
 * What a module sees of the playback coordinator.
 */
interface CoordinatorApi {
    /** The coordinator's events (player, stream, ad break, ad, chapter, progress), in order. */
    fun events(): Observable<BaseEvent>

    /** What the modules emit. */
    fun output(): Observable<Any>

    /** The current timeline, again each time it changes. */
    fun observeTimelineInfo(): Observable<TimelineInfo>

    /** The step of the coordinator's heartbeat (the bootstrap's 250 ms unless the coordinator says). */
    fun clock(): Duration = Duration(250)
}
