/*
 * Serves the module-facing CoordinatorApi from the coordinator's own streams: events from
 * moduleInputs, output from adModuleEvents, timelines from timeline, and the clock from
 * heartbeatStep. An implementer supplies only these properties.
 */
package com.veltavo.adtech.core.modules

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.TimedMetadata
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.events.BaseEvent
import io.reactivex.Observable
import io.reactivex.subjects.Subject

/**
 * The coordinator's own streams, from which the module-facing [CoordinatorApi] is served.
 */
interface ModuleCoordinatorApi : CoordinatorApi {
    /**
     * AdSparxModuleFactory reaches this through a cast, and a CoordinatorApi of another type gives
     * it Observable.never().
     */
    val timedMetadata: Observable<List<TimedMetadata>>
    val heartbeatStep: Duration
    val moduleInputs: Subject<BaseEvent>
    val adModuleEvents: Subject<Any>
    val timeline: Observable<TimelineInfo>
    val currentPosition: StreamPosition

    override fun events(): Observable<BaseEvent> = moduleInputs
    override fun output(): Observable<Any> = adModuleEvents
    override fun observeTimelineInfo(): Observable<TimelineInfo> = timeline
    override fun clock(): Duration = heartbeatStep
}
