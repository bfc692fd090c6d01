package com.veltavo.tve.eventtracker.userprofile.model

import com.veltavo.tve.eventtracker.common.model.EventData

/**
 * A change to the user's profile: my list, continue watching, profile, interests or PIN.
 */
sealed class UserProfileEventData : EventData

typealias MyListEventPayload = UserProfileMyListEventPayload

typealias ContinueWatchingPayload = UserProfileContinueWatchingEventPayload
