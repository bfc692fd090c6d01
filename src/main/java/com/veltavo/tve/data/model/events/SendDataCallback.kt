/*
 * OkHttp callback for one batch post of discovery events. Transport failures and non-2xx answers
 * are both wrapped in a DiscoveryEventsException, passed to HttpService.onError and then to the
 * event handler as failed. A 2xx answer reports the batch sent with its last-sent timestamp, then
 * lets HttpService run its success callback.
 */
package com.veltavo.tve.data.model.events

import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.exceptions.DiscoveryEventsException
import com.veltavo.android.events.interfaces.IDiscoveryEventHandler
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import java.io.IOException

/**
 * Outcome of one batch post: a 2xx answer reports the batch sent, anything else hands it back to
 * the event handler as failed.
 */
class SendDataCallback(
    private val eventHandler: IDiscoveryEventHandler?,
    private val httpService: HttpService,
    private val events: List<DiscoveryEvent>,
    private val lastSentTimeStamp: Long,
) : Callback {

    override fun onFailure(call: Call, e: IOException) {
        val exception = DiscoveryEventsException(e.message, e)
        httpService.onError(exception)
        eventHandler?.onSendFailed(events, exception)
    }

    override fun onResponse(call: Call, response: Response) {
        // use closes the response on every path, whether or not the post succeeded.
        response.use {
            if (it.isSuccessful) {
                // The handler is told before HttpService; a null handler skips only its own call.
                eventHandler?.onSendSucceeded(events, lastSentTimeStamp)
                httpService.triggerEventSuccessCallback(events)
            } else {
                // Only the status code goes into the message; the response body is not read.
                val exception = DiscoveryEventsException("Events post failed: HTTP ${it.code}")
                httpService.onError(exception)
                eventHandler?.onSendFailed(events, exception)
            }
        }
    }
}
