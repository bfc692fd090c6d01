package com.veltavo.adtech.playeroverlays.interactiveads.branelio.adapter

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * The load request BLCore is handed for an interactive ad: what to open and which creative.
 */
data class AdLoadAction(val url: String, val adInfo: AdInfo) {
    data class AdInfo(val creativeId: String)
}

/** The action as the JSON text BLCore reads. */
fun encodeAdLoadAction(action: AdLoadAction): String = ObjectMapper().writeValueAsString(action)
