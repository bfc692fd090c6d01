package com.veltavo.adtech.comscore

import com.veltavo.adtech.common.models.Market
import com.veltavo.adtech.common.models.Platform

/**
 * Metadata object for [AdAnalytics] [ComscoreAnalytics].
 * @param appVersion pass in the apps version
 * @param clientNumber configurable client number used in c1 parameter passed to COMSCORE.
 * @param enableValidationMode used to enable debug validation for debug variant
 * @param platform device platform (ie mobilemdk, amazon, etc)
 * @param playerName player name (ie shield, etc)
 * @param projectId any project ID provided by comscore (optional)
 * @param publisherId COMSCORE client ID
 * @param publisherName brand needing comscore analytics
 * @param site app name
 * @param subSite category/site (ie android, test, shield, etc)
 * @param vSite from configuration
 * @param stationCodeMap 'LiveNet' feed ID / station code map, may contain multiple entries for each HLS playlist to
 * be tracked in api backend.
 * @param siteId(CAT) used in the c1 parameter for the NETWORK
 */
internal data class ComscoreMetadata(
    val appVersion: String,
    val clientNumber: Int?,
    val enableValidationMode: Boolean,
    val platform: Platform,
    val playerName: String,
    val projectId: String?,
    val publisherId: String,
    val publisherName: String,
    val site: String?,
    val subSite: String?,
    val vSite: String?,
    val stationCodeMap: Map<String, String>?,
    val siteId: Market
)
