/*
 * Builds analytics events and posts them as JSON. sendEvent first drops identity or privacy events
 * whose feature flag is off. It then calls buildEvent, which fills one PsmEventData with values
 * from the session, identity, location and privacy services it fetches from the service locator.
 * Last, it serializes the event and posts it on an IO coroutine to the base URL followed by "reg".
 * A failure while building drops the event silently, and network failures are only printed.
 */
package com.pelmera.psm.utility

import android.content.res.Resources
import android.os.Build
import androidx.core.os.ConfigurationCompat
import com.pelmera.psm.identity.service.IdentityServices
import com.pelmera.psm.privacy.UspPrivacyManager
import com.pelmera.psm.servicelocator.get
import com.pelmera.psm.utility.model.InitConfig
import com.pelmera.psm.utility.model.PsmPrivacyMode
import com.pelmera.psm.utility.service.SessionService
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

class PrismEventSender() {

    /**
     * When eventData is non-null it is filled in place and returned, so any fields the caller set
     * that are listed below are overwritten. eventProperties is kept, and only its doNotSell and
     * featureFlagValues are assigned.
     */
    fun buildEvent(eventName: String, eventType: EventType, eventData: PsmEventData?): PsmEventData {
        val psmEventData = eventData ?: PsmEventData()

        val psmInitConfig = get<SessionService>().psmInitConfig
        val sessionState = get<SessionService>().getSessionState()
        val privacyService = get<UspPrivacyManager>()
        val identityManager = get<IdentityServices>().identitySdk

        psmEventData.platform = sessionState.deviceId
        psmEventData.companyName = "WBD"
        psmEventData.brand = psmInitConfig.brand
        psmEventData.subBrand = psmInitConfig.subBrand
        psmEventData.productName = psmInitConfig.productName
        psmEventData.wmukid = identityManager.getDeviceId()

        psmEventData.eventId = UUID.randomUUID().toString()
        // Event and sent-at timestamps share one value, so they are equal when the event is built.
        val timestamp = getUtcTimestamp()
        psmEventData.eventTimestamp = timestamp
        psmEventData.sentAtTimestamp = timestamp
        // For example, EventType.IDENTITY becomes "identity".
        psmEventData.eventType = eventType.name.lowercase()
        psmEventData.eventName = eventName
        psmEventData.device = PsmDevice(
            osVersion = Build.VERSION.RELEASE,
            model = Build.MODEL ?: "Unknown",
            osName = "Android",
            type = sessionState.deviceInfo.deviceType
        )
        // Location fields
        val locationResponse = get<SessionService>().geoLocator.lastLocation
        // With no last location, the IP is "UNKNOWN" and the location fields below that read the
        // response are null.
        psmEventData.clientResolvedIp = locationResponse?.clientIp ?: "UNKNOWN"

        // Uses the system configuration rather than the app's and takes its first locale. The safe
        // calls below cover a null locale.
        val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0];

        // Country and zip take the first entry of the first result, while state comes from the top
        // level of the response.
        psmEventData.location = Location(
            country = locationResponse?.results?.firstOrNull()?.countries?.firstOrNull(),
            city = locationResponse?.results?.firstOrNull()?.city,
            state = locationResponse?.state,
            zip = locationResponse?.results?.firstOrNull()?.zipCodes?.firstOrNull(),
            timezone = TimeZone.getDefault().id,
            locale = locale?.toLanguageTag(),
            language = locale?.displayLanguage
        )

        // Add consent properties
        val privacySignalValue = privacyService.getUspString()
        // An empty advertising id gives "denied", and any other value gives "authorized".
        val adTrackingLimited =
            if (sessionState.advertisingId.isEmpty()) "denied" else "authorized"
        val privacyMode = psmInitConfig.privacyMode.toString()
        psmEventData.consentProperties =
            PsmConsentProperties(privacySignalValue, adTrackingLimited, privacyMode)

        val sessionTokens = identityManager.settingsRepository
        // In ZERO_ID mode ids stays empty. Otherwise a non-empty advertising id goes through both
        // hashing calls, and each stored token is added only when the settings hold it.
        psmEventData.ids = Ids().apply {
            if (psmInitConfig.privacyMode != PsmPrivacyMode.ZERO_ID) {
                if (sessionState.advertisingId.isNotEmpty()) {
                    hashedRampIdSha(sessionState.advertisingId)
                    hashedRampIdMd5(sessionState.advertisingId)
                }
                sessionTokens.getString("response_wmhhid")?.let { hashedHhid(it) }
                sessionTokens.getString("response_wminid")?.let { hashedWbid(it) }
            }
        }

        psmEventData.session = sessionState.getSessionSnapshot()

        // Environment and privacy mode go in as lowercased enum names, whereas privacyMode in the
        // consent properties above uses toString().
        val initConfig = InitConfig(
            brand = psmInitConfig.brand,
            subBrand = psmInitConfig.subBrand,
            productName = psmInitConfig.productName,
            psmEnvironment = psmInitConfig.environment.name.lowercase(),
            psmPrivacyMode = psmInitConfig.privacyMode.name.lowercase()
        )

        psmEventData.library = PsmLibrary(version = "3.4.6", initConfig = initConfig)

        // Properties are created only when the caller supplied none, so caller-supplied properties
        // keep their other values.
        if (psmEventData.eventProperties == null) {
            psmEventData.eventProperties = PsmEventProperties()
        }

        // isDoNotSell repeats the scope check that getUspString ran for the consent string above.
        psmEventData.eventProperties?.doNotSell = privacyService.isDoNotSell()

        psmEventData.eventProperties?.featureFlagValues = sessionState.getSessionSegments()

        // Brand metadata is copied only when it is non-empty; otherwise any caller value stays.
        if (identityManager.brandMetadata.isNotEmpty()) {
            psmEventData.brandMetadata = identityManager.brandMetadata
        }

        return psmEventData
    }

    /**
     * Returns before the request completes and reports no result, so callers cannot learn whether
     * the event was delivered.
     */
    fun sendEvent(
        eventName: String,
        eventType: EventType,
        eventData: PsmEventData? = null
    ) {

        val sessionService = get<SessionService>()
        val featureControl = sessionService.psmConfigRepository

        // Identity events need the "psmAppEvents" flag on for this device in a US territory;
        // privacy events need the "psmPrivacyEvents" flag on, anywhere.
        if (!featureControl.isFeatureEnabled("psmAppEvents", true) && eventType == EventType.IDENTITY) return
        // Event types other than IDENTITY and PRIVACY pass both checks. The second argument given
        // to isFeatureEnabled differs between the two flags.
        if (!featureControl.isFeatureEnabled(
                "psmPrivacyEvents",
                false
            ) && eventType == EventType.PRIVACY
        ) return

        var psmData: PsmEventData
        // Any exception while building drops the event with nothing logged.
        try {
            psmData = buildEvent(eventName, eventType, eventData)
        } catch (e: Exception) {
            return
        }

        val client = sessionService.psmInitConfig
        // baseUrl is concatenated as is, so a base of ".../api/" gives ".../api/reg", and a base
        // without a trailing slash joins "reg" onto its last segment.
        val url = "${client.baseUrl}reg"

        // encodeDefaults puts properties left at their default values into the body.
        // ignoreUnknownKeys matters only for decoding, which this method never does.
        val json = Json {
            ignoreUnknownKeys = true
            encodeDefaults = true
        }

        val body = json.encodeToString(PsmEventData.serializer(), psmData)
        val requestBody = body.toRequestBody("application/json".toMediaType())

        val request = Request.Builder()
            .url(url)
            .post(requestBody)
            .build()

        // A new client and a new coroutine scope are created for every event sent.
        val okHttpClient = OkHttpClient()

        val coroutineScope = CoroutineScope(Dispatchers.IO)

        coroutineScope.launch(Dispatchers.IO) {
            try {
                // execute blocks, which is why it runs on the IO dispatcher. Unsuccessful
                // responses and exceptions are only printed, and the event is not retried.
                val response = okHttpClient.newCall(request).execute()

                if (!response.isSuccessful) {
                    println("Prism: error occurred while sending event - ${response.message}")
                }
            } catch (e: Exception) {
                println("Prism: error occurred while sending event - ${e.localizedMessage}")
            }
        }
    }

    companion object {
        /**
         * Formats the current instant in UTC with millisecond precision and a literal Z suffix,
         * for example 2024-03-05T14:07:09.123Z. The root locale keeps the digits ASCII whatever the
         * device's locale.
         */
        fun getUtcTimestamp(): String {
            // The formatter is created on each call, so no SimpleDateFormat instance is shared
            // across threads.
            val calendar = Calendar.getInstance()
            val locale = Locale.ROOT
            val dateFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormat.format(calendar.time)
        }
    }
}
