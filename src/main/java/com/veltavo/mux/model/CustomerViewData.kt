package com.veltavo.mux.model

import com.mux.stats.sdk.core.model.g

/**
 * The view data sent to Mux: the player session the view belongs to.
 */
data class CustomerViewData(val viewSessionId: String?) {
    // A null or empty session id leaves the SDK field unset.
    fun toSdkModel(): g = g().apply { setViewSessionId(viewSessionId?.takeIf { it.isNotEmpty() }) }
}
