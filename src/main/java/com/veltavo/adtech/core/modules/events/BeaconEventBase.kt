package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.OutputEvent

/**
 * An event about a beacon of a module.
 */
interface BeaconEventBase : OutputEvent
