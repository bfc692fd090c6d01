/*
 * Builds EventStreamModule error events, either from a core log event or from a player error
 * event, and always sets the action to INTERNAL.
 */
package com.veltavo.adtech.eventstream.module.helpers

import com.veltavo.adtech.core.modules.events.LogEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.eventstream.models.ErrorEvent.ErrorAction
import com.veltavo.adtech.eventstream.models.ErrorEvent.ErrorSeverity
import com.veltavo.adtech.eventstream.models.ErrorEvent.ErrorSource
import com.veltavo.adtech.eventstream.models.ErrorEvent.ErrorType
import com.veltavo.adtech.eventstream.module.EventStreamModule

/**
 * Helper class to create error events
 */
internal class ErrorEventMapper {

    /**
     * The LogEvent serves as both the session and the playback times of the StreamContext.
     * Severity stays null when the log has no level; otherwise toLogLevel translates it.
     */
    fun toErrorEvent(
        errorEvent: LogEvent,
        type: ErrorType,
        code: ErrorSource
    ) = EventStreamModule.ModuleEvent.ErrorEvent(
        eventStreamSchema = StreamContext(errorEvent, errorEvent),
        action = ErrorAction.INTERNAL,
        type = type,
        code = code,
        message = errorEvent.message,
        severity = errorEvent.level?.let { toLogLevel(it) },
        name = errorEvent.name
    )

    /**
     * Type and source are fixed to PLAYBACK_ERROR and PLAYER, and the message is only the player
     * error code as text, so a code of 1002 becomes "1002".
     */
    fun toPlayerError(event: PlaybackEvent.PlayerErrorEvent) = EventStreamModule.ModuleEvent.ErrorEvent(
        eventStreamSchema = StreamContext(event, event.time),
        action = ErrorAction.INTERNAL,
        type = ErrorType.PLAYBACK_ERROR,
        code = ErrorSource.PLAYER,
        message = event.playerError.code.toString()
    )

    fun toLogLevel(level: LogEvent.LogLevel): ErrorSeverity {
        // Each log level maps to the severity of the same name, and because this enum when is
        // exhaustive, any new LogLevel must be mapped here before the code compiles.
        return when (level) {
            LogEvent.LogLevel.DEBUG -> ErrorSeverity.DEBUG
            LogEvent.LogLevel.ERROR -> ErrorSeverity.ERROR
            LogEvent.LogLevel.FATAL -> ErrorSeverity.FATAL
            LogEvent.LogLevel.INFO -> ErrorSeverity.INFO
            LogEvent.LogLevel.WARN -> ErrorSeverity.WARN
        }
    }
}
