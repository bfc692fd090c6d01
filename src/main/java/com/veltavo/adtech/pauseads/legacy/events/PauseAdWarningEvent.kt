package com.veltavo.adtech.pauseads.legacy.events

import com.veltavo.adtech.core.modules.events.LogEvent

/**
 * The Event to be sent when there was a warning while processing a Pause Ad lifecycle.
 */
interface PauseAdWarningEvent : LogEvent {
    /**
     * Default severity level of PauseAd warnings
     */
    override val level: LogEvent.LogLevel?
        get() = LogEvent.LogLevel.WARN
}
