package com.veltavo.android.events.interfaces

import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.exceptions.DiscoveryEventsException

/** Told the outcome of a batch handed to [IHttpService.sendData]. */
interface IDiscoveryEventHandler {
    fun onSendSucceeded(events: List<DiscoveryEvent>, lastSentTimeStamp: Long)

    fun onSendFailed(events: List<DiscoveryEvent>, exception: DiscoveryEventsException)
}
