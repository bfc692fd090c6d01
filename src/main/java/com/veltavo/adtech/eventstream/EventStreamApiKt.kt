/*
 * Builds the factory that the module system calls with a CoordinatorApi to create the event-stream
 * module, passing along the platform and an emitter built from the optional player and error
 * callbacks.
 */
package com.veltavo.adtech.eventstream

import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.eventstream.adapter.PlayerEventEmitter
import com.veltavo.adtech.eventstream.module.EventStreamModule
import com.veltavo.android.events.callbacks.ErrorCallback
import com.veltavo.android.events.callbacks.PlayerCallback

public fun moduleFactory(
    platform: Platform,
    playerCallback: PlayerCallback?,
    errorCallback: ErrorCallback?,
): Module.ModuleFactory {
    // Created once per factory, so every module made by the returned factory shares this emitter.
    val adapter = PlayerEventEmitter(playerCallback, errorCallback)
    return Module.ModuleFactory { coordinatorApi ->
        createModule(platform, adapter, coordinatorApi)
    }
}

private fun createModule(
    platform: Platform,
    adapter: PlayerEventEmitter,
    coordinatorApi: CoordinatorApi,
): Module<Any> {
    return EventStreamModule(platform, adapter, coordinatorApi)
}
