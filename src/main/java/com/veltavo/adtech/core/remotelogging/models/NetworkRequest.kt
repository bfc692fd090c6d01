package com.veltavo.adtech.core.remotelogging.models

import kotlinx.serialization.Serializable

/**
 * A network request as sent to the remote log.
 */
@Serializable
data class NetworkRequest(val method: String, val url: String)

/**
 * A network response as sent to the remote log.
 */
@Serializable
data class NetworkResponse(val url: String, val statusCode: Int)
