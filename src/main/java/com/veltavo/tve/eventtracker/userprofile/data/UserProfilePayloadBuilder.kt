/*
 * Builds the two content-bearing user-profile payloads by copying the content id, content type and
 * asset level from the event.
 */
package com.veltavo.tve.eventtracker.userprofile.data

import com.veltavo.android.events.payloads.UserProfilePayload
import com.veltavo.android.events.payloads.base.UserProfilePayloadBase
import com.veltavo.tve.eventtracker.userprofile.model.ContinueWatchingPayload
import com.veltavo.tve.eventtracker.userprofile.model.MyListEventPayload

fun toContinueWatchingPayload(
    eventData: ContinueWatchingPayload
): UserProfilePayloadBase {

    return UserProfilePayload.ContinueWatching(
        eventData.actionType,
        eventData.contentId
    ).also {
        it.contentId = eventData.contentId
        it.contentType = eventData.contentType
        it.assetLevel = eventData.assetLevel
    }
}

fun toMyListPayload(
    eventData: MyListEventPayload
): UserProfilePayloadBase {

    // Unlike the continue-watching payload, the MyList payload can also carry a universal id.
    return UserProfilePayload.MyList(eventData.actionType, eventData.contentId).also {
        it.contentId = eventData.contentId
        it.contentType = eventData.contentType
        it.assetLevel = eventData.assetLevel
        // universalId is assigned only when getUniversalId returns non-null, so a null leaves the
        // payload's own value untouched.
        eventData.getUniversalId()?.let { uuid ->
            it.universalId = uuid
        }
    }
}
