package com.pelmera.psm.utility

import android.content.res.Resources
import android.os.Build
import androidx.core.os.ConfigurationCompat
import com.pelmera.psm.identity.service.IdentityService
import com.pelmera.psm.privacy.service.PrivacyService
import com.pelmera.psm.servicelocator.get
import com.pelmera.psm.utility.model.InitConfig
import com.pelmera.psm.utility.model.PsmPrivacyMode
import com.pelmera.psm.utility.service.SessionService
import java.text.SimpleDateFormat
import java.util.Calendar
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

    fun buildEvent(eventName: String, eventType: EventType, eventData: PsmEventData?): PsmEventData {
        val psmEventData = eventData ?: PsmEventData()

        val psmInitConfig = get<SessionService>().getPsmInitConfig()
        val sessionState = get<IdentityService>().getIdentityManager().getRepositories().getSessionRepository().getSessionState()
        val privacyService = get<PrivacyService>()

        // The device id is copied into both platform and device.deviceId; each becomes an empty
        // string when the id is null.
        psmEventData.platform = sessionState.getDeviceId() ?: ""
        psmEventData.companyName = "WBD"
        psmEventData.brand = psmInitConfig.getBrand()
        psmEventData.subBrand = psmInitConfig.getSubBrand()
        psmEventData.productName = psmInitConfig.getProductName()
        psmEventData.wmukid = get<IdentityService>().getIdentityManager().getWmukid()

        psmEventData.eventId = UUID.randomUUID().toString()
        val timestamp = getUtcTimestamp()
        // The event and sent-at times share one value because the event is built just before
        // sending.
        psmEventData.eventTimestamp = timestamp
        psmEventData.sentAtTimestamp = timestamp
        psmEventData.eventType = eventType.name.lowercase()
        psmEventData.eventName = eventName
        psmEventData.device = Device(
            osVersion = Build.VERSION.RELEASE,
            manufacturer = Build.MODEL ?: "Unknown",
            deviceId = sessionState.getDeviceId() ?: "",
            deviceInfoId = sessionState.getDeviceInfo().getId() ?: ""
        )
        // Location fields
        val locationResponse = get<SessionService>().getLocationService().getLocationResponse()
        psmEventData.clientResolvedIp = locationResponse?.getClientIp() ?: "UNKNOWN"

        val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0];

        psmEventData.location = Location(
            country = locationResponse?.getGeoLocations()?.firstOrNull()?.getCountries()?.firstOrNull(),
            city = locationResponse?.getGeoLocations()?.firstOrNull()?.getCity(),
            region = locationResponse?.getRegion(),
            postalCode = locationResponse?.getGeoLocations()?.firstOrNull()?.getPostalCodes()?.firstOrNull(),
            timezone = TimeZone.getDefault().id,
            languageCode = locale?.toLanguageTag(),
            language = locale?.displayLanguage
        )

        // Add consent properties
        val privacySignalValue = privacyService.getPrivacyState().getPrivacySignal()
        // An empty advertising id is reported as "denied" and any non-empty one as "authorized".
        val adTrackingLimited =
            if (sessionState.getAdvertisingId().isEmpty()) "denied" else "authorized"
        val privacyMode = psmInitConfig.getPrivacyMode().toString()
        psmEventData.consentProperties =
            ConsentProperties(privacySignalValue, adTrackingLimited, privacyMode)

        val sessionTokens = get<IdentityService>().getIdentityManager().getRepositories().getSettingsRepository()
        psmEventData.ids = Ids().apply {
            // ZERO_ID mode leaves Ids empty, so no advertising, household or wbid hashes are
            // added.
            if (psmInitConfig.getPrivacyMode() != PsmPrivacyMode.ZERO_ID) {
                // The advertising id is hashed both as SHA and as MD5 only when it is non-empty.
                if (sessionState.getAdvertisingId().isNotEmpty()) {
                    hashedRampIdSha(sessionState.getAdvertisingId())
                    hashedRampIdMd5(sessionState.getAdvertisingId())
                }
                // Each stored token is added only if present, so a missing token leaves that field
                // unset.
                sessionTokens.getString("response_wmhhid")?.let { hashedHhid(it) }
                sessionTokens.getString("response_wminid")?.let { hashedWbid(it) }
            }
        }

        psmEventData.session = sessionState.getSessionSnapshot()

        val initConfig = InitConfig(
            brand = psmInitConfig.getBrand(),
            subBrand = psmInitConfig.getSubBrand(),
            productName = psmInitConfig.getProductName(),
            endpoint = psmInitConfig.getEndpoint().name.lowercase(),
            privacyMode = psmInitConfig.getPrivacyMode().name.lowercase()
        )

        psmEventData.library = PsmLibrary(version = "3.4.6", initConfig = initConfig)

        // Event properties supplied by the caller are kept; a new object is created only when none
        // was passed, so the privacy properties and segments below always have a target.
        if (psmEventData.eventProperties == null) {
            psmEventData.eventProperties = EventProperties2()
        }

        psmEventData.eventProperties?.setPrivacyProperties(get<PrivacyService>().getPrivacyState().getPrivacyProperties())

        psmEventData.eventProperties?.setSessionSegments(sessionState.getSessionSegments())

        // Brand metadata is attached only when non-empty, leaving the field unset otherwise.
        if (get<IdentityService>().getIdentityManager().getBrandMetadata().isNotEmpty()) {
            psmEventData.brandMetadata = get<IdentityService>().getIdentityManager().getBrandMetadata()
        }

        return psmEventData
    }

    fun sendEvent(
        eventName: String,
        eventType: EventType,
        eventData: PsmEventData? = null
    ) {

        val sessionService = get<SessionService>()
        val featureControl = sessionService.getFeatureControl()

        // Identity events are sent unless "psmAppEvents" is disabled, since it defaults to true;
        // privacy events need "psmPrivacyEvents" explicitly enabled, since it defaults to false.
        if (!featureControl.isFeatureEnabled("psmAppEvents", true) && eventType == EventType.IDENTITY) return
        if (!featureControl.isFeatureEnabled(
                "psmPrivacyEvents",
                false
            ) && eventType == EventType.PRIVACY
        ) return

        var psmData: PsmEventData
        // Any failure while building the event drops it without sending or logging.
        try {
            psmData = buildEvent(eventName, eventType, eventData)
        } catch (e: Exception) {
            return
        }

        val client = sessionService.getPsmInitConfig()
        // The base URL is joined to "reg" with no separator, so it must already end in a slash.
        val url = "${client.getBaseUrl()}reg"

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

        val okHttpClient = OkHttpClient()

        val coroutineScope = CoroutineScope(Dispatchers.IO)

        // The request runs on the IO dispatcher, and sendEvent returns before it finishes;
        // failures are only printed, never retried or reported to the caller.
        coroutineScope.launch(Dispatchers.IO) {
            try {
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
         * for example 2024-03-05T14:07:09.123Z. The locale only affects digit rendering.
         */
        fun getUtcTimestamp(): String {
            val calendar = Calendar.getInstance()
            val locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0];
            val dateFormat =
                SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", locale)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormat.format(calendar.time)
        }
    }
}
