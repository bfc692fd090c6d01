package com.veltavo.adtech.core.coordinator.observables

import com.veltavo.adtech.core.coordinator.helpers.TimelineState
import com.veltavo.adtech.core.models.timeline.TimelineInfo
import com.veltavo.adtech.core.modules.events.PositionProvider

/**
 * Default implementation of [TimelineState]
 */
internal data class TimelineStateImpl(
    override val timelineInfo: TimelineInfo,
    val setTriggerTimeCutoff: PositionProvider
) : TimelineState, TimelineInfo by timelineInfo, PositionProvider by setTriggerTimeCutoff
