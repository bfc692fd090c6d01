package com.veltavo.tve.braze

import org.json.JSONObject

/**
 * A Braze custom event: its name and its properties.
 */
abstract class BrazeEventBase {
    abstract val eventName: String

    /**
     * Reported as the platform property by the events that carry one.
     */
    protected val appName: String = "ahc"

    abstract fun toProperties(): JSONObject
}
