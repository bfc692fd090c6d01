/*
 * Builds the search_used analytics event, which carries an empty property object.
 */
package com.veltavo.tve.braze

import org.json.JSONObject

class SearchUsedEvent() : BrazeEventBase() {
    override val eventName = "search_used"

    override fun toProperties(): JSONObject {
        return JSONObject()
    }
}
