package com.veltavo.common.coroutines

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * A dispatcher provider that can be used in place of static [Dispatchers]
 * instances.
 */
public interface DispatcherProvider {

    /**
     * A reference to [Dispatchers.Main]
     */
    public val mainContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * A reference to [Dispatchers.IO]
     */
    public val ioContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * A reference to [Dispatchers.Default]
     */
    public val defaultContext: CoroutineContext
        get() = Dispatchers.Default
}
