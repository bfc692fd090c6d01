/*
 * Builds playback request parameters with GpsRequestFactory.buildRequestParameters from one fixed
 * FIRETV config, serialises them to a JSON string and reads fields back through
 * kotlinx.serialization's JSON tree. Each test varies only the session, the live flag and the
 * stored session id. Each then checks the derived fields: site name, consent, advertising id, the
 * tracking and session-change flags, and which side does the beaconing.
 */
package com.veltavo.adtech.gps

import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.AdVendor
import com.veltavo.adtech.core.models.OneTrustMetadata
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig.Device.DeviceType2
import com.veltavo.adtech.ssaibeaconing.SsaiBeaconingConfig
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Test

class GpsRequestFactoryTest {

    private val config = GlobalPlaybackRequestConfig(
        platform = Platform.FIRETV,
        siteId = Market.DE,
        productCode = "dplus",
        appBundle = "com.example.app",
        device = GlobalPlaybackRequestConfig.Device("de", "Amazon", "AFT", "fireos", "7", DeviceType2.FIRE_TV),
        videoPlayer = GlobalPlaybackRequestConfig.VideoPlayer(7, "Exoplayer", "5.28.0"),
        adSparxSchemaVersion = "2",
        freewheel = GlobalPlaybackRequestConfig.FreewheelConfig(gdpr = true, nielsenDarId = null, freewheelOverrides = null),
        ssaiBeaconingConfig = SsaiBeaconingConfig(enableClientSideBeaconingForVod = true, enableClientSideBeaconingForLive = false),
        interactiveAdCapabilities = listOf(AdVendor.INNOVID, AdVendor.BRANELIO),
        adDebug = GlobalPlaybackRequestConfig.AdDebug(true, "a1,a2", null),
    )
    private val consent = OneTrustMetadata(true, "consent-token", true, true, true, true, "iab-string")

    /**
     * The arguments are the config, session, stored session id, live flag, video id, segment list
     * and nonce; the result is re-parsed so assertions compare JSON values.
     */
    private fun request(session: SessionMetadata, live: Boolean, stored: String?): JsonObject =
        Json.parseToJsonElement(
            GpsRequestFactory.buildRequestParameters(config, session, stored, live, "video-9", listOf(1, 2), "nonce-1")
                .toJsonString()
        ).jsonObject

    /**
     * Walks nested objects by key and returns the last element, so at("advertiser",
     * "trackingBlocked") reads json["advertiser"]["trackingBlocked"]; a missing key throws through
     * !!.
     */
    private fun JsonObject.at(vararg path: String) =
        path.dropLast(1).fold(this) { o, k -> o[k]!!.jsonObject }[path.last()]!!

    @Test
    fun `a VOD request carries site, consent, advertiser id and client-side beaconing`() {
        // The stored id equals the session id, so sessionChanged is 0. Consent with advertising
        // allowed lets the advertising id through with a platform prefix, and segments [1, 2] join
        // to "1,2".
        val session = SessionMetadata(advertisingId = "ad-id", limitAdTracking = false, oneTrustMetadata = consent, sessionId = "s-1")
        val json = request(session, live = false, stored = "s-1")
        // The site name joins the product code and the market in lower case: dplus and DE give
        // dplus_de.
        assertEquals("dplus_de", json.at("siteName").jsonPrimitive.content)
        assertEquals("firetv", json.at("platformName").jsonPrimitive.content)
        assertEquals("video-9", json.at("videoContentId").jsonPrimitive.content)
        assertEquals("amazon_advertising_id:ad-id", json.at("advertiser", "resolvedAdvertisingId").jsonPrimitive.content)
        assertEquals("0", json.at("advertiser", "trackingBlocked").jsonPrimitive.content)
        assertEquals("0", json.at("advertiser", "sessionChanged").jsonPrimitive.content)
        assertEquals("consent-token", json.at("advertiser", "oneTrustConsentCookie").jsonPrimitive.content)
        assertEquals("1,2", json.at("advertiser", "permutiveSegments").jsonPrimitive.content)
        assertEquals("nonce-1", json.at("advertiser", "googlePalNonce").jsonPrimitive.content)
        assertEquals("[\"innovid\",\"branelio\"]", json.at("advertiser", "interactiveAdCapabilities").toString())
        // VOD with VOD client-side beaconing enabled yields clientSideBeaconingEnabled 1 and
        // nonLiveNcs 0.
        assertEquals("1", json.at("ssai", "clientSideBeaconingEnabled").jsonPrimitive.content)
        assertEquals("0", json.at("ssai", "nonLiveNcs").jsonPrimitive.content)
        assertEquals("adops-firetv", json.at("adOps").jsonPrimitive.content)
    }

    @Test
    fun `refused consent blocks tracking and a live request beacons server-side`() {
        // Advertising consent is refused here, and the session id s-2 differs from the stored s-1.
        val session = SessionMetadata(advertisingId = "ad-id", limitAdTracking = false,
            oneTrustMetadata = consent.copy(advertising = false), sessionId = "s-2")
        val json = request(session, live = true, stored = "s-1")
        // Refused consent turns the advertising id into JSON null and sets trackingBlocked to 1;
        // the differing ids set sessionChanged to 1.
        assertEquals(JsonNull, json.at("advertiser", "resolvedAdvertisingId"))
        assertEquals("1", json.at("advertiser", "trackingBlocked").jsonPrimitive.content)
        assertEquals("1", json.at("advertiser", "sessionChanged").jsonPrimitive.content)
        // A live request with live client-side beaconing disabled yields
        // clientSideBeaconingEnabled 0 and nonLiveNcs 1.
        assertEquals("0", json.at("ssai", "clientSideBeaconingEnabled").jsonPrimitive.content)
        assertEquals("1", json.at("ssai", "nonLiveNcs").jsonPrimitive.content)
    }
}
