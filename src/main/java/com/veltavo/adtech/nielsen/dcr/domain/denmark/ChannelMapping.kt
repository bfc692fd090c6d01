/*
 * Maps Denmark channel slugs to a short channel code and a Nielsen station id through two private
 * lookup tables, each read by one public function that falls back to a fixed default when the slug
 * is absent.
 */
package com.veltavo.adtech.nielsen.dcr.domain.denmark

/**
 * Several slugs share one code, e.g. both "eurosport-1" and "eurosport-1-denmark-sport" give
 * "c08"; some slugs here, such as "food-network", have no entry in stationIds.
 */
private val channelCodes: Map<String, String> =
    mapOf(
        "kanal-5" to "c01",
        "kanal-4" to "c02",
        "6eren" to "c03",
        "investigation-discovery" to "c04",
        "discovery" to "c05",
        "tlc" to "c06",
        "canal-9" to "c07",
        "eurosport-1" to "c08",
        "eurosport-1-denmark-sport" to "c08",
        "eurosport-2" to "c09",
        "eurosport-2-denmark-sport" to "c09",
        "animal-planet" to "c10",
        "discovery-science" to "c11",
        "food-network" to "c17",
        "travel-channel" to "c18",
        "discoveryplus" to "c19",
        "dplus-sport-sport" to "c20",
    )

/** Nielsen station ids assigned to each Denmark channel. */
private val stationIds: Map<String, String> =
    mapOf(
        "kanal-5" to "GNAA173K6Y6N84T",
        "kanal-4" to "GN1MCR7M3PQG0WN",
        "6eren" to "GNFB0MY5ESBEV42",
        "investigation-discovery" to "GNASNSNV1N0WP7Y",
        "discovery" to "GN4RTR5E3CS7M1F",
        "tlc" to "GN50PNF74AERF7E",
        "canal-9" to "GN2BGRAV3WJ4QZV",
        "eurosport-1" to "GN2WKN1GKE4163B",
        "eurosport-1-denmark-sport" to "GN2WKN1GKE4163B",
        "eurosport-2" to "GNCPQRHAPJJPQN9",
        "eurosport-2-denmark-sport" to "GNCPQRHAPJJPQN9",
    )

/**
 * Lookup is an exact, case-sensitive key match, so unknown slugs and slugs listed only in
 * channelCodes return an empty string.
 */
fun getStationId(channelId: String): String = stationIds.getOrDefault(channelId, "")

/**
 * Any slug missing from the table, including a differently cased "Kanal-5", returns "c21" instead
 * of failing.
 */
fun getChannelCode(channelId: String): String = channelCodes.getOrDefault(channelId, "c21")
