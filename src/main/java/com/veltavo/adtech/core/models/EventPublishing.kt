package com.veltavo.adtech.core.models

import io.reactivex.subjects.b

/**
 * Pushes the event to the given subject through onNext.
 */
internal fun <T : OutputEvent> T.publish(publisher: b<T>) {
    publisher.onNext(this)
}
