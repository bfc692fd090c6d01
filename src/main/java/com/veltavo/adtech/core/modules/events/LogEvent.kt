/*
 * Contract for log events tied to a stream session and playback times. Implementers must supply a
 * name; level and message default to null and the category to GENERIC.
 */
package com.veltavo.adtech.core.modules.events

import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.models.StreamSession

interface LogEvent:  OutputEvent, StreamSession, PlaybackTimes {
    val level: LogLevel?
        get() = null
    val message: String?
        get() = null
    val name: String
    val errorCategory: LogType
        get() = LogType.GENERIC

    enum class LogType {
        GENERIC,
        API_RESPONSE,
        API_REQUEST
    }

    enum class LogLevel {
        DEBUG,
        INFO,
        WARN,
        ERROR,
        FATAL
    }
}
