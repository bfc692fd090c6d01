/*
 * Origins of an event, each with a lowercase type string.
 */
package com.veltavo.adtech.core.models

enum class EventSource(val type: String) {
    PLAYER("player"),
    PLUGIN("plugin"),
    USER("user");
}
