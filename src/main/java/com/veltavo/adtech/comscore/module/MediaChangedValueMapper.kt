/*
 * Unwraps a Maybe.Some for mediaChanges by casting its value to MediaChangeEvent; another value
 * type throws ClassCastException.
 */
package com.veltavo.adtech.comscore.module

import com.veltavo.adtech.common.Maybe
import com.veltavo.adtech.comscore.module.ComscoreOutputEvent.MediaChangeEvent
import io.reactivex.functions.Function

object MediaChangedValueMapper : Function<Maybe.Some<*>, MediaChangeEvent> {
    override fun apply(it: Maybe.Some<*>) = it.value as MediaChangeEvent
}
