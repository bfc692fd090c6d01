/*
 * Wraps a RemoteLogger in a remote logging module factory, returning null when the logger is null
 * so listOfNotNull drops it.
 */
package com.veltavo.adtech.integrations.luna.bootstrap.remoteLogger

import com.veltavo.adtech.core.modules.remotelogging.module.RemoteLoggingModule
import com.veltavo.adtech.core.remotelogging.RemoteLogger

internal object RemoteLoggerModuleFactory {
    fun create(remoteLogger: RemoteLogger?) = remoteLogger?.let { RemoteLoggingModule.RemoteLoggingModuleFactory(remoteLogger = remoteLogger) }
}
