package com.veltavo.adtech.adskip

import com.veltavo.adtech.common.StreamPosition

/**
 * A skip event that caps the trigger times: timeline entries after [triggerTimeCap] do not fire.
 */
interface TimeCapEvent {
    val triggerTimeCap: StreamPosition?
}
