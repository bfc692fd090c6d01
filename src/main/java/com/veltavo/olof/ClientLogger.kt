/*
 * Builds a fixed INFO log entry whose data payload is a serializable snapshot of the client
 * configuration, with credentials masked.
 */
package com.veltavo.olof

import com.veltavo.olof.system.SystemLog

class ClientLogger(config: SerializableConfigSource) : SystemLog<SerializableConfig> {
    override val level: LogLevel = LogLevel.INFO
    override val message: String = "Client Logger Initialized"
    private val config: SerializableConfig = SerializableConfig(config)
    override val data: SerializableConfig
        get() = config
}
