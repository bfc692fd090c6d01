/*
 * Extension that pushes an output event into the given PublishSubject.
 */
package com.veltavo.adtech.core.models

import io.reactivex.subjects.PublishSubject

internal fun <T : OutputEvent> T.publish(publisher: PublishSubject<T>) {
    publisher.onNext(this)
}
