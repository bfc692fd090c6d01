/*
 * Serves as an Rx map function that unwraps a Maybe.Some and casts its value to String.
 */
package com.veltavo.adtech.integrations.player.pauseads

import com.veltavo.adtech.common.Maybe
import io.reactivex.functions.Function

// Extract a value from an Optional
object OptionalValueExtractor : Function<Maybe.Some<*>, String> {
    fun extractValue(it: Maybe.Some<*>) = it.value as String
    override fun apply(it: Maybe.Some<*>) = extractValue(it)
}
