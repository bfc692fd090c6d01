package com.veltavo.utils

import com.veltavo.videoplayer.common.core.TrackChange
import io.reactivex.subjects.BehaviorSubject

/**
 * Publishes the value with who chose it; a missing value (no track) publishes nothing.
 */
fun <T : Any> BehaviorSubject<TrackChange<T>>.emitChange(value: T?, userSelection: Boolean) {
    value?.let { onNext(TrackChange(it, userSelection)) }
}
