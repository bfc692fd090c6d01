package com.veltavo.luna.mappers

import com.veltavo.sonicclient.rx.SonicException
import com.veltavo.videoplayer.common.errors.PlayerError

/**
 * Turns a failed Sonic call into the player's error; only a refused token (401) has one, other
 * failures give null.
 */
class SonicErrorMapper {
    fun map(exception: SonicException): PlayerError? =
        when (exception.statusCode) {
            401 -> PlayerError.Unauthorized
            else -> null
        }
}
