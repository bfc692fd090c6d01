package com.veltavo.adtech.kantar.module

import android.util.Size

/**
 * Contract for a tracking module: event input, player view size, release.
 */
interface KantarModule {
    val events: io.reactivex.subjects.PublishSubject<PlayerEvent>
    val viewSize: Size
    fun release()
}
