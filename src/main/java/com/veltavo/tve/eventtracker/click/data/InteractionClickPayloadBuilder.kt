/*
 * Builds the interaction click payload: it takes a new payload from the provider, copies the click
 * event's non-null fields onto it, and always sets screen name, URI, location, position and
 * personalization from the event and screen info.
 */
package com.veltavo.tve.eventtracker.click.data

import com.veltavo.android.events.payloads.InteractionClickPayload
import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.common.model.EventData
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel

/**
 * The provider runs once per build, so each call returns a new payload unless an injected provider
 * hands back a shared object.
 */
class InteractionClickPayloadBuilder(
    private val payloadProvider: () -> InteractionClickPayload = { InteractionClickPayload("", "", "", 0) }
) : ClickPayloadBuilder {

    /**
     * Copies the available fields of the click event and the screen info onto a fresh payload.
     */
    override fun buildPayload(eventData: EventData, screenInfoModel: ScreenInfoModel): DiscoveryPayload {
        val clickPayload = payloadProvider()
        // Unchecked cast, so any EventData that is not a ClickEventPayload throws
        // ClassCastException here.
        val payload = eventData as ClickEventPayload
        // A null field is skipped, so the payload keeps the value the provider gave it.
        payload.contentId?.let { clickPayload.contentId = it }
        payload.universalId?.let { clickPayload.universalId = it }
        payload.siteBuilderId?.let { clickPayload.siteBuilderId = it }
        payload.collectionId?.let { clickPayload.collectionId = it }
        payload.contentType?.let { clickPayload.contentType = it }
        payload.searchTerm?.let { clickPayload.searchTerm = it }
        payload.access?.let { clickPayload.access = it }
        clickPayload.screenName = screenInfoModel.screenName
        clickPayload.screenURI = screenInfoModel.screenURI
        clickPayload.location = payload.buildScreenKey(screenName = screenInfoModel.screenName)
        clickPayload.locationPosition = payload.locationPosition
        payload.element?.let { clickPayload.element = it }
        payload.targetText?.let { clickPayload.targetText = it }
        payload.linkBadge?.let { clickPayload.linkBadge = it }
        val encodedTargetScreen = payload.getEncodedTargetScreen()
        // The target URI is set only when an encoded target exists and the click navigates;
        // otherwise the provider's value stays.
        if (encodedTargetScreen != null && payload.isNavigating) {
            clickPayload.targetURI = encodedTargetScreen
        }
        payload.railType?.let { clickPayload.railType = it }
        clickPayload.personalized = payload.personalized
        payload.templateId?.let { clickPayload.templateId = it }
        payload.sortOrder?.let { clickPayload.sortOrder = it }
        return clickPayload
    }
}
