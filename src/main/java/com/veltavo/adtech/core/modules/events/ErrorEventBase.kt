package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.OutputEvent

/**
 * An event about a beacon that could not be sent.
 */
interface ErrorEventBase : OutputEvent
