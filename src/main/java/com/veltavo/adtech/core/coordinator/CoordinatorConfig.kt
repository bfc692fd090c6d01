/*
 * Holds the coordinator's durations and heartbeatFudgeFactor, which defaults to 10.0 when omitted.
 */
package com.veltavo.adtech.core.coordinator

import com.veltavo.adtech.common.Duration

data class CoordinatorConfig(
    val heartbeatStep: Duration,
    val timelineLeeway: Duration,
    val adBreakWillStartLookahead: Duration,
    val heartbeatFudgeFactor: Double = 10.0,
)
