package com.veltavo.luna.utils

import android.content.Context
import android.view.OrientationEventListener
import io.reactivex.subjects.b
import io.reactivex.t

class OrientationEmitter(context: Context) : OrientationEventListener(context) {
    /**
     * Each orientation reading is pushed to subscribers as it arrives, in degrees as given by the
     * listener.
     */
    private val orientationSubject: b<Int> = b.e<Int>()

    /**
     * Exposed as the read-only stream type so callers cannot push values.
     */
    val orientationChanges: t<Int>
        get() = orientationSubject

    override fun onOrientationChanged(orientation: Int) {
        orientationSubject.onNext(orientation)
    }
}
