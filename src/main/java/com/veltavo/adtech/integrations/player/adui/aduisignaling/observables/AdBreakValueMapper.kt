/*
 * Unwraps Maybe.Some values with an unchecked cast, so a Some holding anything other than an
 * AdBreak throws ClassCastException.
 */
package com.veltavo.adtech.integrations.player.adui.aduisignaling.observables

import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.core.models.ads.AdBreak
import io.reactivex.functions.Function

internal object AdBreakValueMapper : Function<Maybe.Some<*>, AdBreak> {
    override fun apply(it: Maybe.Some<*>): AdBreak = it.value as AdBreak
}
