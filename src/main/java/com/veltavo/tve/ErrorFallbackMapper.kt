/*
 * Hands any Throwable to ErrorMapper.toErrorSingle and returns its SingleSource, so a LunaConfig
 * Single's error path can be rerouted through it.
 */
package com.veltavo.tve

import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.tve.utils.ErrorMapper
import io.reactivex.SingleSource

object ErrorFallbackMapper : Function1<Throwable, SingleSource<out LunaConfig>> {

    override fun invoke(error: Throwable): SingleSource<out LunaConfig> {
        return ErrorMapper.toErrorSingle(
            error
        )
    }
}
