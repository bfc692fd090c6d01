/*
 * Maps player positions to content time through an optional PositionConverter set after
 * construction. Positions pass through unchanged while the cast interactor is connected or before
 * any converter is set.
 */
package com.veltavo.ads.ssai

import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.videoplayer.common.plugin.ads.ssai.PositionConverter

internal class CastPositionMapper(private val castInteractor: CastInteractor) {

    private var converter: PositionConverter? = null

    var offset: Long = 0

    // Long.MIN_VALUE signals that no converter has been set yet
    fun getCastPosition(): Long {
        return converter?.playerTimeMs() ?: Long.MIN_VALUE
    }

    fun toContentTime(positionMs: Long): Long {
        var convertedPosition = positionMs
        // Conversion is skipped while connected, so a connected session gets the raw position
        // back.
        if (!castInteractor.isConnected()) {
            converter?.let {
                convertedPosition = it.convertToContentTime(convertedPosition)
            }
        }
        return convertedPosition
    }

    fun setPositionConverter(converter: PositionConverter) {
        this.converter = converter
    }

    companion object
}
