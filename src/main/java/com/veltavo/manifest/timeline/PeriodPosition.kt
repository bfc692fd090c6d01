/*
 * Playback position as a millisecond offset within the period identified by its uid.
 */
package com.veltavo.manifest.timeline

data class PeriodPosition(val positionInPeriodMs: Long, val periodUid: Any)
