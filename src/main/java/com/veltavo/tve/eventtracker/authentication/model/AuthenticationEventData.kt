/*
 * Value object for one authentication event. The immediately flag defaults to true and is reported
 * through isImmediately. Equality and hashing cover all four properties, so events with the same
 * action, affiliate id, screen name and flag are equal.
 */
package com.veltavo.tve.eventtracker.authentication.model

import com.veltavo.android.events.payloads.AuthenticationPayload
import com.veltavo.tve.eventtracker.common.model.EventData

class AuthenticationEventData(
    val actionType: AuthenticationPayload.ActionType,
    val affiliateId: String? = null,
    val screenName: String? = null,
    private val immediately: Boolean = true
) : EventData {

    override fun isImmediately() = immediately

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthenticationEventData) return false

        if (actionType != other.actionType) return false
        if (affiliateId != other.affiliateId) return false
        if (screenName != other.screenName) return false
        if (immediately != other.immediately) return false

        return true
    }

    /**
     * This is a 31-multiplier hash over the same four fields that equals compares. A null counts
     * as 0, and the flag counts as 1 or 0, so equal objects always hash alike.
     */
    override fun hashCode(): Int {
        var result = actionType.hashCode()
        result = 31 * result + (affiliateId?.hashCode() ?: 0)
        result = 31 * result + (screenName?.hashCode() ?: 0)
        result = 31 * result + (if (immediately) 1 else 0)
        return result
    }

    override fun toString(): String {
        // The text labels the object AuthenticationEventPayload and the field affiliateID, which
        // differ from the class and property names.
        return "AuthenticationEventPayload(actionType=$actionType, affiliateID=$affiliateId, screenName=$screenName, immediately=$immediately)"
    }

}
