/*
 * Maps an impression event and the current screen into an InteractionImpressionPayload. Screen
 * name and URI come from the screen info, and the location is the impression's screen key built on
 * that screen name. The remaining fields are copied one by one.
 */
package com.veltavo.tve.eventtracker.impression.data

import com.veltavo.android.events.payloads.InteractionImpressionPayload
import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.EventData
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.impression.model.ImpressionEventPayload

class ImpressionPayloadProviderImpl : ImpressionPayloadProvider {
    override fun buildPayload(eventData: EventData, screenInfoModel: ScreenInfoModel): DiscoveryPayload {
        // Callers must pass an ImpressionEventPayload. Any other EventData makes this cast throw
        // ClassCastException.
        val impression = eventData as ImpressionEventPayload
        return InteractionImpressionPayload().apply {
            screenName = screenInfoModel.screenName
            screenURI = screenInfoModel.screenURI
            location = impression.buildScreenKey(screenInfoModel.screenName)
            // A missing position is sent as 0.
            locationPosition = impression.locationPosition ?: 0
            contentId = impression.contentId
            universalId = impression.universalId
            collectionId = impression.collectionId
            contentType = impression.contentType
            access = impression.accessType
            targetText = impression.targetText
            // The impression's target screen goes into targetURI as it stands.
            targetURI = impression.targetScreen
            railType = impression.railType
            personalized = impression.isPersonalized
            linkBadge = impression.linkBadge
            network = impression.network
        }
    }
}
