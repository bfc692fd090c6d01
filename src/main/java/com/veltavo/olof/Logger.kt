package com.veltavo.olof

import android.content.Context
import kotlinx.serialization.KSerializer

interface Logger {
    /**
     * Logs the payload to the remote logging service
     */
    fun <T : Any> log(contextSerializer: KSerializer<T>, payload: LogEvent<T>)

    /**
     * Builds the whole logging pipeline; a config rejected by ConfigValidator makes this throw
     * IllegalArgumentException.
     */
    companion object Factory {
        /**
         * Creates a remote logger
         */
        @Suppress("FunctionName")
        fun create(config: SerializableConfigSource, applicationContext: Context?) = LoggerComponent(config, applicationContext).build()
    }
}
