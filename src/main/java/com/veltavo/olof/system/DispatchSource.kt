/*
 * Gives a stream of dispatches for subscribers to act upon.
 */
package com.veltavo.olof.system

import com.veltavo.olof.dispatcher.Dispatch
import io.reactivex.Observable

interface DispatchSource {
    val dispatches: Observable<Dispatch>
}
