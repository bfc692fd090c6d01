/*
 * Sealed base for named output events; its subclasses must stay in this package and module.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.OutputEvent

sealed class BaseEvent : OutputEvent {
    abstract val name: String
}
