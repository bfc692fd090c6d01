/*
 * Registers a Disposable in a CompositeDisposable, which then disposes it along with its other
 * members.
 */
package com.veltavo.adtech.common.extensions

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

@JvmSynthetic
internal fun Disposable.addTo(compositeDisposable: CompositeDisposable) {
    compositeDisposable.add(this)
}
