/*
 * Holds one event's fields as a mutable, kotlinx-serializable data class, with nullable strings
 * and nested objects plus a string-to-string map, so the serialization plugin can turn it to and
 * from a wire format.
 */
package com.pelmera.psm.utility

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so the class can be built with no arguments and decoded from input
 * lacking any field. Absent fields become null, except brandMetadata, which becomes an empty map.
 */
@Serializable
data class PsmEventData(
    var platform: String? = null,
    var companyName: String? = null,
    var brand: String? = null,
    var subBrand: String? = null,
    var productName: String? = null,
    var wmukid: String? = null,
    var eventId: String? = null,
    var eventTimestamp: String? = null,
    var sentAtTimestamp: String? = null,
    var eventType: String? = null,
    var eventName: String? = null,
    var device: PsmDevice? = null,
    var clientResolvedIp: String? = null,
    var location: Location? = null,
    var consentProperties: PsmConsentProperties? = null,
    var ids: Ids? = null,
    var session: Session2? = null,
    var library: PsmLibrary? = null,
    var eventProperties: PsmEventProperties? = null,
    var brandMetadata: Map<String, String> = mapOf()
)
