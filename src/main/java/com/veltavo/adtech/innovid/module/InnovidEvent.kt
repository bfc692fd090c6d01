/*
 * Defines the sealed family of events the Innovid module emits, whose error variant takes session
 * and playback-time data from the interactive-ad error that caused it.
 */
package com.veltavo.adtech.innovid.module

import com.veltavo.adtech.common.models.innovid.InnovidException
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.models.StreamSession
import com.veltavo.adtech.core.modules.events.AdEvent
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.innovid.events.InnovidError

sealed class InnovidEvent : OutputEvent {
    /**
     * Only the cause is stored; StreamSession calls go to the trigger, and PlaybackTimes calls go
     * to the time object read from the trigger once, at construction.
     */
    class InnovidErrorEventImpl(
        override val cause: InnovidException,
        trigger: AdEvent.AdInteractiveErrorEvent
    ) : InnovidError,
        InnovidEvent(),
        StreamSession by trigger,
        PlaybackTimes by trigger.time
}
