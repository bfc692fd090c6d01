/*
 * Republishes OrientationEventListener readings as an RxJava Observable. Readings arrive only
 * after enable() is called on the listener. Being a PublishSubject, it hands subscribers only the
 * readings made after they subscribe.
 */
package com.veltavo.luna.utils

import android.content.Context
import android.view.OrientationEventListener
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

class OrientationEmitter(context: Context) : OrientationEventListener(context) {
    private val orientationSubject: PublishSubject<Int> = PublishSubject.create<Int>()

    val orientationChanges: Observable<Int>
        get() = orientationSubject

    override fun onOrientationChanged(orientation: Int) {
        orientationSubject.onNext(orientation)
    }
}
