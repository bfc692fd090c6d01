/*
 * Unwraps the payload of Maybe.Some values in the beacon stream.
 */
package com.veltavo.adtech.freewheel.videoview.module

import com.veltavo.adtech.common.Maybe
import io.reactivex.functions.Function

internal object BeaconValueExtractor : Function<Maybe.Some<*>, BeaconEvent.SendBeacon> {
    override fun apply(maybe: Maybe.Some<*>): BeaconEvent.SendBeacon {
        // ofType erases the generic type, so this cast restores it.
        return maybe.value as BeaconEvent.SendBeacon
    }
}
