/*
 * Describes an error event: the action says whether the user saw it, type and code classify it,
 * and optional fields add text, content and calls to action.
 */
package com.veltavo.android.events.payloads

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.android.events.payloads.enums.EventType

class ErrorPayload(
    var action: ActionType,
    var type: String,
    errorCode: String,
) : DiscoveryPayload(EventType.ERROR) {
    /**
     * The errorCode parameter seeds code, which stays mutable afterwards.
     */
    var code: String = errorCode
    var name: String? = null
    var message: String? = null
    var display: String? = null
    var contentId: String? = null
    private var universalId: String? = null
    var contentDetails: Content? = null
    /**
     * Severity holds only ERROR, so that is the only value this field can take.
     */
    var severity: Severity = Severity.ERROR
    var cta: ArrayList<ErrorCTA>? = null
    var locale: String? = null

    fun setUniversalId(universalId: String?) {
        this.universalId = universalId
    }

    fun getUniversalId(): String? = universalId

    enum class ActionType(val value: String) {
        USER_FACING("userFacing"),
        INTERNAL("internal"),
    }

    enum class Severity(val value: String) {
        ERROR("error"),
    }

    /** A call to action offered with a user-facing error. */
    data class ErrorCTA(val text: String?, val uri: String?)
}
