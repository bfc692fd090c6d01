/*
 * Typed models for the app config's sections, which Gson fills from JSON trees. Every field is
 * nullable or has a default, so a section that leaves keys out still parses. Readers must treat
 * null as not configured. The open-measurement, Google PAL and branelio sections stay untyped
 * maps.
 */
package com.veltavo.tve.domain.usecases

import com.veltavo.tve.data.model.AffiliateData
import com.veltavo.tve.data.model.ContinueWatchingRemoval

/** The "features" section of the app config. */
data class FeaturesConfig(
    val enableAuthMigration: Boolean? = null,
    val continueWatchingRemoval: ContinueWatchingRemoval? = null,
    val urls: Urls? = null,
    val mylistRailConfig: MyListRailConfig? = null,
    val muxAnalytics: MuxAnalytics? = null,
    val suspendServerBeaconing: SuspendServerBeaconing? = null,
    val freewheel: Freewheel? = null,
    val comScore: ComScore? = null,
    val kantar: Kantar? = null,
    val openMeasurement: Map<String, Any?>? = null,
    val googlePal: Map<String, Any?>? = null,
    val branelio: Map<String, Any?>? = null,
    val nielsen: Nielsen? = null,
    val pageItemsPagination: PageItemsPagination? = null,
    val logging: Logging? = null,
    val pictureInPictureMode: Toggle? = null,
    val badging: Toggle? = null,
    val prismJS: Toggle? = null,
    val networkHubRail: Toggle? = null,
    val welcomePage: WelcomePage? = null,
    val oneTrust: OneTrust? = null
) {
    /**
     * The help page address, or null when the config gives none.
     */
    data class Urls(val helpUrl: String? = null)
    /**
     * My List rail settings; when a key is absent, the explore-more tile is off and pageSize is 0.
     */
    data class MyListRailConfig(
        val enableExploreMoreTile: Boolean = false,
        val pageSize: Int = 0,
        val linkAlias: String? = null
    )
    data class MuxAnalytics(val environmentKey: String? = null)
    /**
     * One flag per stream kind; null for a kind the config leaves out, which is distinct from
     * false.
     */
    data class SuspendServerBeaconing(val vod: Boolean? = null, val live: Boolean? = null)
    data class Freewheel(val nielsenDarId: String? = null)
    /**
     * Of these fields, only enableValidationMode has a non-null default (false); stationCodeMap is
     * a plain string-to-string map read as given.
     */
    data class ComScore(
        val appVersion: String? = null,
        val clientNumber: String? = null,
        val enableValidationMode: Boolean = false,
        val projectId: String? = null,
        val publisherId: String? = null,
        val publisherName: String? = null,
        val site: String? = null,
        val subSite: String? = null,
        val vSite: String? = null,
        val stationCodeMap: Map<String, String>? = null
    )
    /**
     * Kantar settings sit one level down, under site.
     */
    data class Kantar(val site: Site? = null) {
        data class Site(
            val siteName: String? = null,
            val siteNameTest: String? = null,
            val streamTypeVod: String? = null,
            val streamTypeLive: String? = null,
            val countryCode: String? = null,
            val market: String? = null
        )
    }
    /**
     * All endpoints are kept as plain strings, null when absent.
     */
    data class Nielsen(
        val dcr: String? = null,
        val sandboxEndpoint: String? = null,
        val productionEndpoint: String? = null,
        val emmPingEndpoint: String? = null
    )
    /**
     * GetAsyncCollectionsUseCase only checks that payload is present, so a payload whose two sizes
     * are both null still turns on loading collections as they come into view.
     */
    data class PageItemsPagination(val payload: Payload? = null) {
        data class Payload(val itemsSize: Int? = null, val paginationOffsetFromBottom: Int? = null)
    }
    /**
     * null when the config sets no level.
     */
    data class Logging(val level: Int? = null)
    /**
     * A shared shape for on/off features such as picture-in-picture and badging; a toggle that is
     * present may still hold enabled as null.
     */
    data class Toggle(val enabled: Boolean? = null)
    data class OneTrust(val storageLocation: String? = null, val domainId: String? = null)
    /**
     * Texts for the onboarding welcome header; networkIcons is a single string, not a list.
     */
    data class WelcomePage(
        val networkIcons: String? = null,
        val welcomeHeaderTitle: String? = null,
        val welcomeBodyMessage: String? = null
    )
}

/** The "custom" section of the app config. */
data class CustomConfig(val events: Events? = null) {
    /**
     * The events endpoint address, or null when the config has none.
     */
    data class Events(val endpoint: String? = null)
}

/** The "authentication" section of the app config. */
data class AuthenticationConfig(
    val gauthLoginUrl: String? = null,
    val gauthCodeUrl: String? = null,
    val affiliates: List<AffiliateData>? = null,
)

/** The "navigation" section of the app config. */
data class NavigationConfig(
    val settings: String? = null,
    val about: String? = null,
    val searchLanding: String? = null,
    val searchResults: String? = null,
)
