/*
 * Converts deserialized ad payloads into the core ad models: breaks, linear ads, pause ads,
 * companions and verifications. toAdBreak computes each linear ad's start offset and hands each ad
 * to toLinearAd, which calls the metadata, companion, event and verification converters. Most
 * missing lists become empty lists, and unknown type or position strings fall back to default enum
 * values. The object holds no state, so the converters can be called in any order.
 */
package com.veltavo.adtech.gps.services

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.core.models.ads.Ad.AdSourceMetadata
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.AdBreak.BreakEvents
import com.veltavo.adtech.core.models.ads.AdBreak.BreakType
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.core.models.ads.LinearAd.AdCompanion
import com.veltavo.adtech.core.models.ads.LinearAd.AdType
import com.veltavo.adtech.core.models.ads.LinearAd.Events
import com.veltavo.adtech.core.models.ads.LinearAd.Verification
import com.veltavo.adtech.core.models.ads.PauseAd
import com.veltavo.adtech.gps.models.DeserializedAdBreak
import com.veltavo.adtech.gps.models.DeserializedAdCompanion
import com.veltavo.adtech.gps.models.DeserializedAdMetadata
import com.veltavo.adtech.gps.models.DeserializedAdVerification
import com.veltavo.adtech.gps.models.DeserializedLinearAd
import com.veltavo.adtech.gps.models.DeserializedNonLinearAd

object AdMapper {

    /**
     * Only the exact strings KIDS_BUMPER and FILLER are recognized; null, other casings and
     * unknown values all map to AdType.AD.
     */
    internal fun parseAdType(type: String?) = when (type) {
        "KIDS_BUMPER" -> AdType.KIDS_BUMPER
        "FILLER" -> AdType.FILLER
        else -> AdType.AD
    }

    /**
     * Only "pre" and "post" are recognized; null and every other value, such as "PRE", become
     * MIDROLL.
     */
    internal fun parseBreakPosition(position: String?) = when (position) {
        "pre" -> BreakType.PREROLL
        "post" -> BreakType.POSTROLL
        else -> BreakType.MIDROLL
    }

    private fun DeserializedAdMetadata.toAdMetadata() =
        AdSourceMetadata(
            adId = adId,
            campaignId = campaignId,
            creativeId = creativeId,
            advertiserId = advertiserId,
            creativeName = creativeName,
            copyCode = copyCode,
            adSystem = adSystem,
            adSource = adSource
        )

    /**
     * Missing lists become empty, so consumers of BreakEvents need no null checks.
     */
    private fun DeserializedAdBreak.Events.toBreakEvents() =
        BreakEvents(
            impressions = impressions ?: emptyList(),
            complete = complete ?: emptyList()
        )

    internal fun DeserializedAdBreak.toAdBreak(timeOffsetOverride: StreamPosition? = null): AdBreak {
        // A non-null override wins over the payload's own timeOffset and also becomes the first
        // ad's start. For offset 100 and ad durations 10 and 20, scan yields 100, 110, 130: one
        // more value than there are ads, since the last one marks the end of the final ad.
        val breakTimeOffset = timeOffsetOverride ?: StreamPosition(timeOffset)
        // Each ad starts where the previous one ends.
        val startTimeOffsets = ads.scan(breakTimeOffset) { startTimeOffset, deserializedLinearAd ->
            startTimeOffset + Duration(deserializedLinearAd.duration)
        }
        // breakId falls back to id, then to position. zip drops the trailing scan value. The break
        // duration comes from the payload, not from the sum of the ad durations.
        return AdBreak(
            breakId = breakId ?: id ?: position,
            linearAds = ads.zip(startTimeOffsets) { deserializedLinearAd, startTimeOffset ->
                deserializedLinearAd.toLinearAd(startTimeOffset)
            },
            duration = Duration(duration),
            timeOffset = breakTimeOffset,
            type = parseBreakPosition(position),
            position = position,
            events = events.toBreakEvents()
        )
    }

    /**
     * Returns null for any framework other than innovid or the two branelio values, and when the
     * expected resource is absent.
     */
    private fun DeserializedAdCompanion.toCompanion(): AdCompanion? =
        when (apiFramework) {
            "innovid" -> staticResources?.find {
                // Only the first static resource whose creative type is exactly text/html is used;
                // if that match has a null url, the result is null.
                it.creativeType == "text/html"
            }?.url?.let {
                AdCompanion.Innovid(creative = it)
            }
            "branelio", "branelio_selector" -> {
                // Only the first iframe resource is considered. The matched framework string is
                // passed through, so the result records which of the two branelio values appeared.
                val source = iframeResources?.firstOrNull()
                if (source != null)
                    AdCompanion.BraneLio(source, apiFramework)
                else null
            }
            else -> null
        }

    /**
     * clickTrackings is passed through as is, unlike the other lists, which default to empty.
     */
    private fun DeserializedLinearAd.Events.toLinearAdEvents() =
        Events(
            impressions = impressions ?: emptyList(),
            firstQuartiles = firstQuartiles ?: emptyList(),
            midpoints = midpoints ?: emptyList(),
            thirdQuartiles = thirdQuartiles ?: emptyList(),
            completes = completes ?: emptyList(),
            clickTrackings = clickTrackings
        )

    internal fun DeserializedAdVerification.toVerification(): Verification? {
        val scriptUrl =
            javaScriptResource?.firstOrNull {
                // Only the first OMID resource with a non-null value and browserOptional
                // explicitly true qualifies; resources with false or null browserOptional are
                // skipped.
                it.apiFramework == "omid" && it.value != null && it.browserOptional == true
            }?.value
        // These are copied into locals so the null checks below smart-cast for the constructor.
        val vendorKey = vendor
        val parameters = verificationParameters
        // The script URL, vendor and parameters are all required; if any one is missing, the whole
        // verification is dropped rather than partly built.
        return if (scriptUrl != null && vendorKey != null && parameters != null) {
            Verification(
                vendorKey = vendorKey,
                verificationScript = scriptUrl,
                verificationParameters = parameters
            )
        } else {
            null
        }
    }

    /**
     * Only the first companion is converted, so an unsupported first companion leaves the ad
     * without one even if later ones would match. verifications stays null when the payload has
     * none, while unusable entries are filtered out by mapNotNull.
     */
    internal fun DeserializedLinearAd.toLinearAd(timeOffset: StreamPosition): LinearAd =
        LinearAd(
            adId = id,
            adSourceMetadata = adMetadata?.toAdMetadata(),
            apiFramework = apiFramework,
            adCompanion = companions?.firstOrNull()?.toCompanion(),
            creativeId = creativeId,
            creative = videoId,
            duration = Duration(duration),
            timeOffset = timeOffset,
            title = title,
            type = parseAdType(type),
            clickThroughUrl = clickThrough,
            events = events?.toLinearAdEvents() ?: Events(),
            error = error ?: listOf(),
            verifications = adVerifications?.mapNotNull {
                it.toVerification()
            }
        )

    /**
     * The first static resource with a non-null url supplies both creative and creativeType; with
     * none, both are null. Plain let rather than ?.let means a PauseAd is built either way, and
     * adId is always null.
     */
    internal fun DeserializedNonLinearAd.toNonLinearAd(): PauseAd =
        staticResources?.firstOrNull { it.url != null}.let { staticResource ->
            PauseAd(
                adId = null,
                adSourceMetadata = adMetadata?.toAdMetadata(),
                creative = staticResource?.url,
                creativeId = creativeId,
                creativeType = staticResource?.creativeType,
                events = events.let { deserializedEvents ->
                    PauseAd.Events(
                        impressions = deserializedEvents.impressions ?: listOf(),
                        completes = deserializedEvents.completes ?: listOf()
                    )
                },
                error = error ?: emptyList()
            )
        }


}
