package com.veltavo.adtech.core.modules

import io.reactivex.Observable

/**
 * A module that emits its values through [observe] and is released when no longer needed.
 *
 * Modules are created through a [ModuleFactory].
 */
interface Module<out T : Any> {
    /**
     * Consumers subscribe here for the module's values; the stream may emit any subtype of T.
     */
    fun observe(): Observable<out T>
    fun release()

    /**
     * Creates an instance of the [Module] with access to the [CoordinatorApi].
     */
    fun interface ModuleFactory {
        fun createModule(coordinatorApi: CoordinatorApi): Module<Any>
    }
}
