/*
 * Routes logged observability events to host callbacks. Error events become error payloads for the
 * error callback, and certain delivery events become beacon payloads for the player callback.
 * Either callback may be null, and then its events are dropped.
 */
package com.veltavo.adtech.eventstream

import com.veltavo.adtech.core.observability.Logger
import com.veltavo.adtech.core.observability.events.Event
import com.veltavo.adtech.core.observability.events.ErrorEvent
import com.veltavo.adtech.core.observability.events.DeliveryEvent
import com.veltavo.adtech.eventstream.adapter.ErrorEventMapper
import com.veltavo.adtech.eventstream.adapter.toPauseAdPayload
import com.veltavo.adtech.eventstream.adapter.toSlotBreakPayload
import com.veltavo.adtech.eventstream.adapter.toSsaiAdPayload
import com.veltavo.adtech.pauseads.observability.PauseAdsObservability
import com.veltavo.adtech.ssaibeaconing.observability.SsaiAdBeacon
import com.veltavo.adtech.ssaibeaconing.observability.SsaiSlotBeacon
import com.veltavo.android.events.callbacks.ErrorCallback
import com.veltavo.android.events.callbacks.PlayerCallback

internal class EventStreamObserver(
    private val playerCallback: PlayerCallback?,
    private val errorCallback: ErrorCallback?,
) : Logger {

    override fun log(event: Event) {
        // When an error callback is present, an error event stops here and never reaches the
        // delivery branch below.
        if (errorCallback != null && event is ErrorEvent) {
            val payload = ErrorEventMapper.toErrorPayload(event)
            errorCallback.FireErrorEvent(payload)
            return
        }
        if (playerCallback != null && event is DeliveryEvent) {
            // Only the three listed delivery types are forwarded; any other delivery event falls
            // through the when with no effect.
            when (event) {
                is PauseAdsObservability -> {
                    playerCallback.FireBeaconAdEvent(event.toPauseAdPayload())
                }

                is SsaiSlotBeacon -> {
                    playerCallback.FireBeaconAdBreakEvent(event.toSlotBreakPayload())
                }

                is SsaiAdBeacon -> {
                    playerCallback.FireBeaconAdEvent(event.toSsaiAdPayload())
                }
            }
        }
    }
}
