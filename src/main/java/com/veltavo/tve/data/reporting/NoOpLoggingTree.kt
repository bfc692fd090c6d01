/*
 * A Timber tree that discards every log call.
 */
package com.veltavo.tve.data.reporting

import timber.log.Timber

class NoOpLoggingTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // no op
    }
}
