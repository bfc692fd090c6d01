package com.veltavo.adtech.core.models

import com.veltavo.adtech.common.TimeValue
import java.util.concurrent.TimeUnit

/**
 * A configuration for a polling interactor.
 *
 * @property intervals A set of polling intervals in order from shortest to longest.
 */
class PollingConfig {
    /**
     * The getter builds a new set on every read. setOf keeps insertion order, so iteration runs
     * from the zero interval up to 300 seconds.
     */
    val intervals: Set<TimeValue>
        get() = setOf(
            TimeValue(0, TimeUnit.SECONDS),
            TimeValue(5, TimeUnit.SECONDS),
            TimeValue(10, TimeUnit.SECONDS),
            TimeValue(15, TimeUnit.SECONDS),
            TimeValue(30, TimeUnit.SECONDS),
            TimeValue(60, TimeUnit.SECONDS),
            TimeValue(120, TimeUnit.SECONDS),
            TimeValue(180, TimeUnit.SECONDS),
            TimeValue(300, TimeUnit.SECONDS)
        )

    /**
     * Left empty so extensions can be declared on PollingConfig.Companion.
     */
    companion object
}
