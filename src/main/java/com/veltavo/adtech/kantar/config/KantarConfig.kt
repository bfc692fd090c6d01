/*
 * Holds market-level Kantar settings plus a Site record with site names, stream types, country
 * code and market.
 */
package com.veltavo.adtech.kantar.config

interface KantarConfig {
    val market: String
    val streamTypeLive: String
    val streamTypeVod: String
    val siteConfig: Site
    val contentType: String

    data class Site(
        val siteName: String,
        val siteNameTest: String,
        val streamTypeVod: String,
        val streamTypeLive: String,
        val countryCode: String,
        val market: String
    )
}
