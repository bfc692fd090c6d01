/*
 * Gives tests a DiscoveryEventTracker whose sends stay in the process. testDiscoveryEventTracker
 * builds the tracker to hand each batch to the given IHttpService, and RecordingHttpService keeps
 * those events in arrival order and calls onSendSucceeded at once. A test passes a
 * RecordingHttpService in, tracks events, calls flush on the tracker, then reads events.
 */
package com.veltavo.tve.eventtracker

import android.content.Context
import android.net.ConnectivityManager
import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.exceptions.DiscoveryEventsException
import com.veltavo.android.events.interfaces.IDiscoveryEventHandler
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.ProductAttributes
import com.veltavo.tve.data.model.DiscoveryEventTrackerAttributes
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.data.model.events.KnownNetworks
import com.veltavo.tve.data.model.events.NetworkTracker
import org.robolectric.RuntimeEnvironment

/** The events backend's side of the sender in tests: records each event and reports its batch sent. */
class RecordingHttpService : IHttpService {
    /**
     * Grows across every batch and nothing here clears it, so one instance collects everything its
     * tracker sends.
     */
    val events = mutableListOf<DiscoveryEvent>()
    override fun sendData(events: List<DiscoveryEvent>?, eventHandler: IDiscoveryEventHandler?, lastSentTimeStamp: Long) {
        // A null batch adds nothing instead of failing.
        this.events += events.orEmpty()
        // Success is reported before sendData returns, with the batch as received (an empty list
        // for null) and the same timestamp.
        eventHandler?.onSendSucceeded(events.orEmpty(), lastSentTimeStamp)
    }
    override fun onError(exception: DiscoveryEventsException?) = Unit
}

/** The events SDK's tracker on the test application's connectivity, sending through [http]. */
fun testDiscoveryEventTracker(http: IHttpService, clock: () -> Long = System::currentTimeMillis): DiscoveryEventTracker {
    // Robolectric's application, so the tracker watches the test environment's connectivity
    // service.
    val context = RuntimeEnvironment.getApplication()
    val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // All client and product values are fixed except the package name, which comes from the
    // running application.
    val attributes = DiscoveryEventTrackerAttributes(
        ClientAttributes(
            ClientAttributes.ClientDevice("brand", "maker", "model", "15"),
            ClientAttributes.OperatingSystem(),
            ClientAttributes.ClientType.MOBILE,
            "0000-0000-0000-0000",
            true,
            ClientAttributes.ConnectionType.UNKNOWN,
        ),
        ProductAttributes("tve", "AHC", "3.53.0", context.packageName),
    )
    // clock is passed through unchanged and defaults to the system wall clock.
    return DiscoveryEventTracker(NetworkTracker(connectivity, KnownNetworks(connectivity)), attributes, http, clock)
}
