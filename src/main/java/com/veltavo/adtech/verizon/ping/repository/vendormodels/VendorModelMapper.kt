package com.veltavo.adtech.verizon.ping.repository.vendormodels

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.Ad.AdSourceMetadata
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.models.ads.LinearAd.AdCompanion
import com.veltavo.adtech.core.models.ads.PauseAd

/**
 * A fresh instance is created for each break mapped; it holds no state between calls.
 */
internal class VendorModelMapper {
    /**
     * Internal model that aggregates all the Verification information from
     * different Deserialized model objects for a single [LinearAd].
     */
    private data class AdVerificationState(
        val vendorKey: String,
        var javascriptResource: String? = null,
        var verificationParameters: String? = null,
    )

    /**
     * Flattens the wrapper verifications of all extensions into a single list.
     */
    fun List<DeserializedAdExtension>.extractVerifications(): List<DeserializedAdExtension.AdVerification> =
        this.mapNotNull { it.wrapperAdVerifications }
            .flatMap { wrapperAdVerifications ->
                wrapperAdVerifications.flatMap {
                    // Extensions without wrapper verifications are skipped, and an empty result is
                    // possible.
                    it.adVerifications
                }
            }

    /**
     * The companion is chosen by the ad's apiFramework; unknown frameworks yield no companion.
     */
    private fun mapCreativeByFramework(
        framework: String,
        companions: List<DeserializedAd.AdCompanion>?,
    ): AdCompanion? = when (framework) {
        "innovid" -> companions
            ?.firstOrNull { it.apiFramework == "innovid" && it.mimeType == "text/html" }
            ?.creative
            ?.let { AdCompanion.InnovidCompanion(creative = it) }

        "branelio", "branelio_selector" -> companions
            ?.firstOrNull { it.apiFramework == "branelio" || it.apiFramework == "branelio_selector" }
            ?.takeIf { it.apiFramework != null && it.creative != null }
            ?.let { AdCompanion.BraneLioCompanion(creative = it.creative!!, script = it.apiFramework!!) }

        else -> null
    }

    fun mapFreeWheelParameters(parameters: DeserializedAd.FreeWheelParameters): AdSourceMetadata = AdSourceMetadata(
        adId = parameters.adId,
        campaignId = parameters.campaignId,
        creativeId = parameters.creativeId,
    )

    /**
     * Positions outside the three named ones map to UNKNOWN.
     */
    private fun mapAdBreakPosition(position: DeserializedAdBreak.AdBreakPosition) = when (position) {
        DeserializedAdBreak.AdBreakPosition.PREROLL -> AdBreak.BreakType.PREROLL
        DeserializedAdBreak.AdBreakPosition.MIDROLL -> AdBreak.BreakType.MIDROLL
        DeserializedAdBreak.AdBreakPosition.POSTROLL -> AdBreak.BreakType.POSTROLL
        else -> AdBreak.BreakType.UNKNOWN
    }

    fun mapBreakEvents(events: DeserializedAdBreak.Events): AdBreak.BreakEvents = AdBreak.BreakEvents(
        impressionTrackingUrls = events.impressions.orEmpty(),
        stopTrackingUrls = events.complete.orEmpty(),
    )

    fun mapAdEvents(events: DeserializedAd.Events): LinearAd.Events = LinearAd.Events(
        impressionTrackingUrls = events.impressions.orEmpty(),
        p25TrackingUrls = events.firstQuartiles.orEmpty(),
        p50TrackingUrls = events.midpoints.orEmpty(),
        p75TrackingUrls = events.thirdQuartiles.orEmpty(),
        p100TrackingUrls = events.completes.orEmpty(),
        clickThroughEvents = events.clickTrackings,
    )

    fun mapVerifications(extractedVerifications: List<DeserializedAdExtension.AdVerification>): List<LinearAd.Verification> =
        extractedVerifications.fold(
            mutableListOf<LinearAd.Verification>(),
        ) { acc, adVerification ->
            val state = AdVerificationState(vendorKey = adVerification.vendor)
            // When several entries carry a value, the last non-null one wins for each field.
            adVerification.verifications.forEach {
                it.javascriptResource?.let { action -> state.javascriptResource = action }
                it.verificationParameters?.let { action -> state.verificationParameters = action }
            }
            // A vendor is kept only if both a script and its parameters were found; partial
            // entries are dropped silently.
            if (state.javascriptResource != null && state.verificationParameters != null) {
                acc.add(
                    LinearAd.Verification(
                        vendorKey = state.vendorKey,
                        javascriptResource = state.javascriptResource!!,
                        verificationParameters = state.verificationParameters!!,
                    ),
                )
            }
            // The same list is passed on, so results keep the input order.
            acc
        }

    /**
     * Transform verizon Ping response [DeserializedAd] model into a [LinearAd]
     * that starts at the given [timeOffset].
     */
    fun mapAd(
        ad: DeserializedAd,
        timeOffset: StreamPosition,
    ): LinearAd {
        // No apiFramework means no companion.
        val creative = ad.apiFramework?.let { mapCreativeByFramework(it, ad.companions) }
        val adSourceMetaData = ad.fwParameters?.let { mapFreeWheelParameters(it) }
        // Only the first click-through URL is used; null when none are given.
        val clickThroughUrl = ad.events.clickThroughs?.firstOrNull()
        val events = mapAdEvents(ad.events)
        // Null when the ad has no extensions, but an empty list when extensions hold no complete
        // verification.
        val verifications = ad.extensions?.extractVerifications()?.let { mapVerifications(it) }

        return LinearAd(
            verizonId = ad.adId, // rename verizonId -> adId
            adSourceMetadata = adSourceMetaData,
            creativeId = ad.creativeId,
            slateUrls = emptyList(),
            events = events,
            apiFramework = ad.apiFramework,
            companion = creative,
            clickThroughUrl = clickThroughUrl,
            adUrl = ad.creative,
            duration = Duration(ad.duration),
            timeOffset = timeOffset,
            type = LinearAd.AdType.AD,
            verifications = verifications,
        )
    }

    /**
     * Transform verizon Ping response [DeserializedAdBreak] into an [AdBreak].
     * We need to calculate the time offset manually.
     */
    fun mapAdBreak(adBreak: DeserializedAdBreak): AdBreak {
        // each ad starts where the previous one ends
        var lastOffset = StreamPosition(adBreak.timeOffset)
        // offsets holds one more entry than there are ads; zip below drops the trailing end
        // position.
        val offsets = arrayListOf(lastOffset)
        adBreak.ads.forEach {
            // Example: break at 100 with ads of 15 and 30 gives offsets 100, 115, 145; the ads
            // start at 100 and 115.
            lastOffset += Duration(it.duration)
            offsets.add(lastOffset)
        }

        val ads = adBreak.ads.zip(offsets) { ad, offset ->
            mapAd(ad, offset)
        }
        // The break's duration comes from the response, not from the sum of ad durations.
        val breakType = mapAdBreakPosition(adBreak.position)
        // The key differs from id for preroll and postroll breaks.
        val id = mapPositionToKey(adBreak.breakId, adBreak.position)
        val events = mapBreakEvents(adBreak.events)

        return AdBreak(
            id = adBreak.breakId,
            ads = ads,
            duration = Duration(adBreak.duration),
            timeOffset = StreamPosition(adBreak.timeOffset),
            type = breakType,
            key = id,
            events = events,
        )
    }

    /**
     * The completes tracking URLs become the pause ad's start tracking URLs.
     */
    fun mapAdToCoreModel(ad: DeserializedAd): PauseAd {
        val adSource = ad.fwParameters?.let { mapFreeWheelParameters(it) }
        return PauseAd(
            id = ad.adId,
            adSourceMetadata = adSource,
            creative = ad.creative,
            creativeId = ad.creativeId,
            events = PauseAd.Events(
                impressionTrackingUrls = ad.events.impressions.orEmpty(),
                startTrackingUrls = ad.events.completes.orEmpty(),
            ),
            creatives = emptyList(),
        )
    }

    /**
     * Preroll and Postroll adBreaks use a fixed key instead of their break id.
     */
    private fun mapPositionToKey(
        breakId: String,
        position: DeserializedAdBreak.AdBreakPosition,
    ): String = when (position) {
        // Every preroll shares this key regardless of its break id, as does every postroll below.
        DeserializedAdBreak.AdBreakPosition.PREROLL -> "pre"
        DeserializedAdBreak.AdBreakPosition.POSTROLL -> "post"
        else -> breakId
    }
}
