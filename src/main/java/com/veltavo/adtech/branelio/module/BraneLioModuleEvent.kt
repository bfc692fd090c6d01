/*
 * Defines the events the BraneLio module emits; the error event wraps a BraneLioError and takes
 * its stream session and playback times from the triggering ad event by delegation.
 */
package com.veltavo.adtech.branelio.module

import com.veltavo.adtech.branelio.events.BraneLioEvent
import com.veltavo.adtech.common.models.branelio.BraneLioError
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.models.StreamSession
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.PlaybackTimes

sealed class BraneLioModuleEvent : OutputEvent {

    class BraneLioErrorEvent(
        override val cause: BraneLioError,
        trigger: AdEvent.AdInteractiveErrorEvent,
    ) : BraneLioModuleEvent(),
        BraneLioEvent,
        StreamSession by trigger,
        PlaybackTimes by trigger.time
}
