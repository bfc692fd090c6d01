/*
 * Posts batches of discovery events as JSON to an endpoint taken from the custom config,
 * authorised with the user token from the startup feature. sendData is the entry point: it
 * serialises the events, builds a request with a client header and enqueues it asynchronously on
 * the shared OkHttpClient with a SendDataCallback that receives this service.
 * triggerEventSuccessCallback notifies the callback stored by setEventsCallback when it is given a
 * list containing a session event. Requests and JSON go through New Relic instrumentation
 * wrappers.
 */
package com.veltavo.tve.data.model.events

import android.os.Build
import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.exceptions.DiscoveryEventsException
import com.veltavo.android.events.interfaces.IDiscoveryEventHandler
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.android.events.payloads.enums.EventType
import com.veltavo.luna.LunaInitializer
import com.veltavo.tve.AppFlags
import com.veltavo.tve.domain.usecases.ConfigStore
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import timber.log.Timber

@Instrumented
class HttpService(private val lunaInitializer: LunaInitializer, private val configStore: ConfigStore, private val httpClient: OkHttpClient) : IHttpService {

    companion object {
        private const val ANDROID = "ANDROID"
        private const val ANDROIDTV = "ANDROIDTV"
        private const val FIRETV = "FIRETV"
    }

    private var eventsAPICallback: EventsAPICallback? = null
    private val requestType = "application/json; charset=utf-8".toMediaType()
    private fun getClientHeader() = buildString {
        // The mobile flag is checked before the Amazon flag, so a mobile build reports ANDROID
        // even on Amazon. For example, a non-mobile Amazon device on release 11 yields
        // FIRETV:11:ahc:3.53.0.
        val deviceType = if (AppFlags.mobileFormFactor) ANDROID else if (AppFlags.amazonOS) FIRETV else ANDROIDTV
        val version = "${Build.VERSION.RELEASE}:ahc:3.53.0"
        append("$deviceType:$version")
    }

    internal fun triggerEventSuccessCallback(events: List<DiscoveryEvent>) {
        // Fires only when a callback is registered and at least one event has type SESSION; other
        // batches notify nothing.
        if (eventsAPICallback != null && events.any { it.type == EventType.SESSION }) {
            eventsAPICallback?.onComplete()
        }
    }

    private fun usableEndpointAndToken(endpoint: String, token: String): Boolean {
        val ok = endpoint.isNotEmpty() && token.isNotEmpty()
        if (!ok) {
            Timber.tag("Events").d("Endpoint or token was empty")
        }
        return ok
    }

    override fun onError(exception: DiscoveryEventsException?) {
        Timber.tag("Events").e(exception)
    }

    override fun sendData(events: List<DiscoveryEvent>?, eventHandler: IDiscoveryEventHandler?, lastSentTimeStamp: Long) {
        // Missing config falls back to an empty endpoint, which usableEndpointAndToken rejects, so
        // nothing is sent until both endpoint and token are non-empty.
        val endpoint = configStore.getCustomConfig()?.events?.endpoint ?: ""
        val token = lunaInitializer.startupFeature.userToken

        if (!events.isNullOrEmpty() && usableEndpointAndToken(endpoint, token)) {
            val eventBody = GsonInstrumentation.toJson(Gson(), events)
            Timber.tag("Events").d(eventBody)
            val body = eventBody.toRequestBody(requestType)
            val request: Request = OkHttp3Instrumentation.build(
                Request.Builder()
                    .url(endpoint)
                    .post(body)
                    .addHeader("Authorization", "Bearer $token")
                    .addHeader("X-Disco-Client", getClientHeader())
            )
            OkHttp3Instrumentation.newCall(httpClient, request).enqueue(
                SendDataCallback(
                    eventHandler,
                    this,
                    events,
                    lastSentTimeStamp
                )
            )
        }
    }

    fun setEventsCallback(callback: EventsAPICallback?) {
        this.eventsAPICallback = callback
    }
}
