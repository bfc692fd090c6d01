package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.OutputEvent

/**
 * An event that asks for a beacon to be dispatched.
 */
interface DispatchEvent : OutputEvent
