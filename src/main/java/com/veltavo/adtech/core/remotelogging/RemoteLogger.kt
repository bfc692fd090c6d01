package com.veltavo.adtech.core.remotelogging

import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.StreamSession
import com.veltavo.adtech.core.remotelogging.models.AdTechRemoteLog
import com.veltavo.adtech.core.remotelogging.models.NetworkRequest
import com.veltavo.adtech.core.remotelogging.models.NetworkResponse
import com.veltavo.adtech.core.remotelogging.models.RemoteLogLevel
import kotlinx.serialization.KSerializer

/**
 * Abstraction that sends log messages to a remote listener
 */
interface RemoteLogger {

    /**
     * Send log data for remote processing.
     *
     * @param log [AdTechRemoteLog] containing metadata about the log
     */
    fun log(
        log: AdTechRemoteLog,
        session: SessionMetadata? = null,
        streamContext: StreamSession? = null
    )

    /**
     * Send serializable [data] along with an [AdTechRemoteLog] that contains metadata about the log
     *
     * @param log [AdTechRemoteLog] containing metadata about the log
     */
    fun <T> logWithData(
        log: AdTechRemoteLog,
        data: T,
        dataSerializer: KSerializer<T>,
        session: SessionMetadata? = null,
        streamContext: StreamSession? = null
    )

    /** Send a network request as data of a "networking" [AdTechRemoteLog]
     *
     * @param request [NetworkRequest] to log
     */
    fun logNetworkRequest(
        request: NetworkRequest,
        correlationId: String? = null,
        level: RemoteLogLevel = RemoteLogLevel.INFO,
        session: SessionMetadata? = null,
        streamContext: StreamSession? = null
    ) = logWithData(
        log = AdTechRemoteLog(
            level = level, message = null, category = "networking", type = "network_request", correlationId = correlationId
        ), data = request,
        dataSerializer = NetworkRequest.serializer(),
        session, streamContext
    )

    /**
     * Send a network response as data of a "networking" [AdTechRemoteLog]
     *
     * @param response [NetworkResponse] to log
     */
    fun logNetworkResponse(
        response: NetworkResponse,
        correlationId: String? = null,
        level: RemoteLogLevel = RemoteLogLevel.INFO,
        session: SessionMetadata? = null,
        streamContext: StreamSession? = null
    ) = logWithData(
        log = AdTechRemoteLog(
            level = level, message = null, category = "networking", type = "network_response", correlationId = correlationId
        ), data = response,
        dataSerializer = NetworkResponse.serializer(),
        session, streamContext
    )

}
