package com.veltavo.adtech.playeroverlays.eventstream.config

import com.veltavo.android.events.callbacks.ErrorCallback
import com.veltavo.android.events.callbacks.PlayerCallback

/**
 * The values required by EventStreams for Interactive Ads events
 * @property playerCallback EventStreams callbacks to handle player events
 * @property errorCallback EventStreams callback to report errors
 */
data class EventStream(
    val playerCallback: PlayerCallback?,
    val errorCallback: ErrorCallback?
)
