/*
 * Immutable log metadata, where priority defaults to NORMAL and the correlation id to none.
 */
package com.veltavo.adtech.core.remotelogging.models

data class AdTechRemoteLog(
    val level: RemoteLogLevel,
    val message: String?,
    val category: String,
    val type: String,
    val priority: RemoteLogPriority = RemoteLogPriority.NORMAL,
    val correlationId: String? = null
)
