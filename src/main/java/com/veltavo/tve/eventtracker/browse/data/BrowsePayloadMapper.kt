package com.veltavo.tve.eventtracker.browse.data

import com.veltavo.android.events.payloads.BrowsePayload
import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import com.veltavo.tve.eventtracker.browse.model.BrowseEventPayload
import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel
import com.veltavo.tve.eventtracker.common.model.EventData
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

/**
 * Implementation of [BrowseEventMapper] that maps browse events to Discovery's [BrowsePayload].
 *
 * This mapper is responsible for:
 * 1. Creating a [BrowseEventPayload] from the event data, screen info and browse info
 * 2. Converting the [BrowseEventPayload] to Discovery's [BrowsePayload]
 * 3. Skipping null values when filling in the payload
 *
 * @property payloadProvider A function that provides a [BrowsePayload] for the referring link badge
 */
internal class BrowsePayloadMapper(
    private val payloadProvider: (String?) -> BrowsePayload = { referringLinkBadge ->
        BrowsePayload(BrowsePayload.ActionType.VIEW, "", "", 0L, 0L, referringLinkBadge)
    }
) : BrowseEventMapper {

    /**
     * Maps event data and browse info to a Discovery [DiscoveryPayload].
     *
     * @param eventData The event data model containing event details
     * @param screenInfoModel The screen info model containing current screen details
     * @param browseInfo The browse info model containing browse details
     * @return The created [DiscoveryPayload]
     */
    override fun map(
        eventData: EventData,
        screenInfoModel: ScreenInfoModel,
        browseInfo: BrowseInfoModel?
    ): DiscoveryPayload {
        // The cast throws ClassCastException for any other EventData type, so this mapper must
        // only be registered for browse events.
        val eventPayload = (eventData as BrowseEventModel).buildPayloadModel(screenInfoModel, browseInfo)
        // The referring link badge is the one field passed to the provider instead of set
        // afterwards; the default provider builds a VIEW payload with empty strings and zero
        // timings that the assignments below override.
        return payloadProvider.invoke(eventPayload.referringLinkBadge).apply {
            screenName = eventPayload.screenName
            screenURI = eventPayload.screenURI
            // Null fields are skipped rather than assigned, so the defaults already set on the
            // provided payload stay in place when browse or screen info lacks a value.
            eventPayload.siteBuilderId?.let { siteBuilderId = it }
            eventPayload.contentId?.let { contentId = it }
            eventPayload.universalId?.let { universalId = it }
            eventPayload.collectionId?.let { collectionId = it }
            eventPayload.contentType?.let { contentType = it }
            eventPayload.referringScreenName?.let { referringScreenName = it }
            eventPayload.referringScreenLocation?.let { referringScreenLocation = it }
            eventPayload.referringLocationPosition?.let { referringLocationPosition = it }
            eventPayload.referringScreenURI?.let { referringScreenURI = it }
            eventPayload.referringSiteBuilderId?.let { referringSiteBuilderId = it }
            eventPayload.referringElement?.let { referringElement = it }
            eventPayload.referringLinkText?.let { referringLinkText = it }
            eventPayload.referringSearchTerm?.let { referringSearchTerm = it }
            // Both timings are always copied; screenPaintTime comes from effectiveScreenPaintTime,
            // so a model built with 0 arrives here as 1.
            contentLoadTime = eventPayload.contentLoadTime
            screenPaintTime = eventPayload.screenPaintTime
            eventPayload.referringSortOrder?.let { referringSortOrder = it }
        }
    }

    /**
     * Creates a [BrowseEventPayload] from a [BrowseEventModel] and current screen/browse info.
     *
     * Browse info fields are left null when no browse info is given.
     *
     * @param screenInfoModel The screen info model containing screen details
     * @param browseInfo The browse info model containing browse details
     * @return The created [BrowseEventPayload]
     */
    fun BrowseEventModel.buildPayloadModel(
        screenInfoModel: ScreenInfoModel,
        browseInfo: BrowseInfoModel?
    ): BrowseEventPayload {
        // Only the timings and the immediately flag come from the event model; its screenName is
        // not used, and the screen name and URI come from screenInfoModel. With a null browseInfo,
        // all five browse fields are null and the matching payload fields keep their provider
        // defaults.
        return BrowseEventPayload(
            screenName = screenInfoModel.screenName,
            screenURI = screenInfoModel.screenURI,
            siteBuilderId = browseInfo?.siteBuilderId,
            contentId = browseInfo?.contentId,
            universalId = browseInfo?.universalId,
            collectionId = browseInfo?.collectionId,
            contentType = browseInfo?.contentType,
            referringScreenName = screenInfoModel.referringScreenName,
            referringScreenLocation = screenInfoModel.referringScreenLocation,
            referringLocationPosition = screenInfoModel.referringLocationPosition,
            referringScreenURI = screenInfoModel.referringScreenURI,
            referringSiteBuilderId = screenInfoModel.referringSiteBuilderId,
            referringElement = screenInfoModel.referringElement,
            referringLinkText = screenInfoModel.referringLinkText,
            referringLinkBadge = screenInfoModel.referringLinkBadge,
            referringSearchTerm = screenInfoModel.referringSearchTerm,
            contentLoadTime = this.contentLoadTime,
            screenPaintTime = this.effectiveScreenPaintTime,
            referringSortOrder = screenInfoModel.referringSortOrder,
            immediately = this.immediately
        )
    }

    // Empty companion object, kept so extension members can be declared on
    // BrowsePayloadMapper.Companion.
    companion object
}
