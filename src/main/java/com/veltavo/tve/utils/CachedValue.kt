package com.veltavo.tve.utils

import android.content.Context

/**
 * Holds a value computed by [initializer] on first retrieval.
 *
 * [getOrComputeFor] also recomputes the value whenever it is requested with a different
 * [Context] than the one the cached value was computed for.
 */
class CachedValue<IN : Any, OUT : Any>(private val initializer: (IN) -> OUT) {

    private lateinit var value: OUT
    private var cachedContext: Context? = null

    fun getOrCompute(args: IN): OUT {
        // Later calls ignore args and return the first result.
        if (!::value.isInitialized) {
            value = initializer(args)
        }
        return value
    }

    fun getOrComputeFor(cntx: Context, args: IN): OUT {
        // Contexts are compared by identity, so an equal but different instance still recomputes.
        if (!::value.isInitialized || cachedContext !== cntx) {
            value = initializer(args)
            cachedContext = cntx
        }
        return value
    }

}
