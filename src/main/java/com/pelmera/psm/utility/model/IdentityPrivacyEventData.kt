/*
 * Holds one event as a serializable record that bundles event identifiers and timestamps with
 * device, location, consent, library, session and household-ID data.
 */
package com.pelmera.psm.utility.model

import com.pelmera.psm.utility.Session2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized keys match the property names, except wmUkId, which is written as wmukid, and
 * eventPropertiesData, which is written as eventProperties; sentAtTimestamp is the only var, so it
 * can be reassigned after construction.
 */
@Serializable
internal data class IdentityPrivacyEventData(
    val platform: String,
    val companyName: String = "WBD",
    val brand: String,
    val productName: String,
    @SerialName("wmukid")
    val wmUkId: String?,
    val eventId: String,
    val eventTimestamp: String,
    var sentAtTimestamp: String,
    val eventType: String,
    val eventName: String,
    val ids: HouseHoldDataIds?,
    val device: Device,
    val clientResolvedIp: String? = "Unknown",
    val location: LocationData,
    val consentProperties: ConsentPropertiesData,
    val library: LibraryData,
    @SerialName("eventProperties")
    val eventPropertiesData: EventPropertiesData,
    val session: Session2,
    val brandMetadata: Map<String, String>,
)
