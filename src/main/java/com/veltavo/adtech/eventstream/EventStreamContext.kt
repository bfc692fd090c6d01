/*
 * Adds a content duration to the provider-session attributes used to build content details.
 */
package com.veltavo.adtech.eventstream

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.observability.attributes.HasProviderSession

public interface EventStreamContext : HasProviderSession {

    public fun getDuration(): Duration
}
