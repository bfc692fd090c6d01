package com.veltavo.adtech.permutive.module

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.permutive.models.PermutiveEventName

/**
 * The sealed class around which all [OutputEvents][OutputEvent] for the Permutive Module are based.
 */
sealed class PermutiveModuleOutputEvent : OutputEvent {

    /**
     * An [OutputEvent] for use in the Permutive Module.
     *
     * This is used to communicate with the associated [PermutiveAdapter], passing in
     * important metadata as well as event data.
     *
     * @param name Permutive Event name
     * @param properties Map that contains the mapped data of the event, which is used to populate the data model
     * for each [PermutiveEventName].
     */
    data class Event(val name: PermutiveEventName, val properties: Map<String, Any>) :
        PermutiveModuleOutputEvent()

    /**
     * Sent first for each eligible session. Carries the video duration from the loaded metadata.
     */
    data class Start(val duration: Duration) : PermutiveModuleOutputEvent()
}
