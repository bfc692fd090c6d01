package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.OutputEvent

/**
 * A beacon a module has decided to fire.
 */
interface BeaconSentEvent : OutputEvent
