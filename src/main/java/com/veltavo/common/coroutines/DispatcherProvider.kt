package com.veltavo.common.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.z0

/**
 * A dispatcher provider that can be used in place of static [z0]
 * instances.
 */
public interface DispatcherProvider {

    /**
     * A reference to [z0.a]
     */
    public val mainContext: CoroutineContext
        get() = z0.a()

    /**
     * A reference to [z0.b]
     */
    public val ioContext: CoroutineContext
        get() = z0.b()

    /**
     * A reference to [z0.c]
     */
    public val defaultContext: CoroutineContext
        get() = z0.c()
}
