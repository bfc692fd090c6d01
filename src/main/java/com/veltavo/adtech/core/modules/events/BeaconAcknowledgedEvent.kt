package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.OutputEvent

/**
 * A beacon the tracking server has taken.
 */
interface BeaconAcknowledgedEvent : OutputEvent
