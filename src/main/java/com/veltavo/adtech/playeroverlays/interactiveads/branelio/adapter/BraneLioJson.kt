/*
 * Serializes a BraneLioEvent to a JSON string with Jackson, building a new mapper on every call.
 */
package com.veltavo.adtech.playeroverlays.interactiveads.branelio.adapter

import com.fasterxml.jackson.annotation.JsonInclude
import com.veltavo.adtech.branelio.events.BraneLioEvent
import com.fasterxml.jackson.databind.ObjectMapper

fun BraneLioEvent.toJson(): String {
    val mapper = ObjectMapper()

    // Null properties are left out instead of being written as JSON nulls.
    mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL)

    return mapper.writeValueAsString(this)
}
