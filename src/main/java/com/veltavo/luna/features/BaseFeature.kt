/*
 * Base class that stores a feature's config exactly once: initialize logs, throws
 * IllegalStateException on a second call, then sets config and isInitialized.
 */
package com.veltavo.luna.features

import timber.log.Timber

open class BaseFeature<T: Any> {
    /**
     * Reading this before initialize throws UninitializedPropertyAccessException.
     */
    lateinit var config: T

    var isInitialized: Boolean = false
        private set

    open fun initialize(config: T) {
        Timber.d("Luna Feature initialized ${this::class.java.canonicalName}")
        check(isInitialized.not()) { "Feature already initialized" }

        this.config = config
        this.isInitialized = true
    }
}
