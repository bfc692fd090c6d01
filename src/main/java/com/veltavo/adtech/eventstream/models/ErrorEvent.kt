/*
 * Extends StreamEvent with an error's action, optional message, type and source, with three of its
 * enums carrying a string in value.
 */
package com.veltavo.adtech.eventstream.models

interface ErrorEvent : StreamEvent {
    val action: ErrorAction
    val message: String?
    val type: ErrorType
    val code: ErrorSource

    /**
     * Values are numeric codes held as strings, and the property typed ErrorSource is named code.
     */
    enum class ErrorSource(val value: String) {
        PLAYER("1010"),
        PING("1030"),
        PAUSE_AD("1040"),
        BRIGHT_LINE("1041"),
        INTERACTIVE_AD("1050");
    }

    enum class ErrorAction(val value: String) {
        USER_FACING("userFacing"),
        INTERNAL("internal")
    }

    enum class ErrorType(val value: String) {
        PING("adtech-adPing"),
        PAUSE_AD("adtech-pauseAd"),
        BRIGHT_LINE("adtech-branelio"),
        INTERACTIVE_AD("adtech-interactiveAd"),
        PLAYBACK_ERROR("player-playbackError")
    }

    /**
     * Unlike the other three enums here, ErrorSeverity carries no string value.
     */
    enum class ErrorSeverity {
        DEBUG,
        INFO,
        WARN,
        ERROR,
        FATAL
    }
}
