/*
 * Logs any Throwable at error level through Timber, as an Rx error callback.
 */
package com.veltavo.tve

import timber.log.Timber

object ThrowableLogger : Function1<Throwable, Unit> {

    override fun invoke(ex: Throwable) {
        Timber.e(ex)
    }
}
