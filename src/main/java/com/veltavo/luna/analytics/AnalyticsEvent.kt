package com.veltavo.luna.analytics

/**
 * Base of luna's analytics events: [name] is the tag sent, [value] the attached key/value data.
 */
abstract class AnalyticsEvent(val name: String, open val value: Map<String, String>) {
    val properties: Map<String, String> get() = value
}
