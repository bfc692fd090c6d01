package com.veltavo.android.events.interfaces

import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.exceptions.DiscoveryEventsException

/** Sends batches of events (implemented by the host app). */
interface IHttpService {
    fun sendData(events: List<DiscoveryEvent>?, eventHandler: IDiscoveryEventHandler?, lastSentTimeStamp: Long)

    fun onError(exception: DiscoveryEventsException?)
}
