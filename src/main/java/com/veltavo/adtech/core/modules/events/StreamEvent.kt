package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.OutputEvent

/**
 * An event a module reports about the stream it follows.
 */
interface StreamEvent : OutputEvent
