package com.veltavo.adtech.core.models

/**
 * The SSAI provider whose playback response a stream carries.
 */
enum class PlayerType(val value: String) {
    GPS("gps"),
    WISTERIA("wisteria")
}

/**
 * Reads the provider name the player hands over; unknown names give null.
 */
object PlayerTypeMapper {
    fun parse(value: String): PlayerType? = PlayerType.values().firstOrNull { it.value.equals(value.trim(), ignoreCase = true) }
}
