/*
 * Turns each AdTechRemoteLog into an OLOF log event and hands it to the OLOF Logger. Both public
 * entry points choose a serializer for the context's data type and build the event through
 * buildOlofLog. That method merges fixed device and client fields from the config with per-call
 * session and stream identifiers. log sends no data, while logWithData attaches caller-supplied
 * data with its own serializer.
 */
package com.veltavo.adtech.olof

import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.models.StreamSession
import com.veltavo.adtech.core.remotelogging.RemoteLogger
import com.veltavo.adtech.core.remotelogging.RemoteLoggerConfig
import com.veltavo.adtech.core.remotelogging.models.AdTechRemoteLog
import com.veltavo.adtech.olof.models.AdTechOlofLogContext
import com.veltavo.adtech.olof.models.EmptyData
import com.veltavo.olof.LogEvent
import com.veltavo.olof.Logger
import kotlinx.serialization.KSerializer

/**
 * OLOF backed implementation of RemoteLogger.
 */
internal class OlofRemoteLogger(
    private val config: RemoteLoggerConfig,
    private val olofLogger: Logger
) : RemoteLogger {

    /**
     * Computed once at construction; for example, a region of "dplus_at" gives a source of "at".
     */
    private val logSource = config.deviceType.extractPlatformName()

    override fun log(
        log: AdTechRemoteLog,
        session: SessionMetadata?,
        streamContext: StreamSession?
    ) {
        // No data is sent here, so EmptyData only fixes the context's type parameter, and the data
        // field serializes as null.
        val context: KSerializer<AdTechOlofLogContext<EmptyData>> =
            AdTechOlofLogContext.serializer(EmptyData.serializer())
        olofLogger.log(context, buildOlofLog(log, null, session, streamContext))
    }

    override fun <T> logWithData(
        log: AdTechRemoteLog,
        data: T,
        dataSerializer: KSerializer<T>,
        session: SessionMetadata?,
        streamContext: StreamSession?
    ) {
        // The caller's serializer must describe T, because it serializes the data field nested
        // inside the context.
        val context: KSerializer<AdTechOlofLogContext<T>> =
            AdTechOlofLogContext.serializer(dataSerializer)
        olofLogger.log(context, buildOlofLog(log, data, session, streamContext))
    }

    /**
     * A missing session or stream leaves its id fields as empty strings rather than null, so those
     * fields are always present.
     */
    private fun <T> buildOlofLog(
        log: AdTechRemoteLog,
        data: T?,
        session: SessionMetadata?,
        streamContext: StreamSession?
    ): LogEvent<AdTechOlofLogContext<T>> {
        // Level and priority are translated with the mapper extensions, while message and
        // correlationId are passed through unchanged.
        return OlofLogEntry(
            message = log.message,
            level = log.level.toOlofLevel(),
            context = AdTechOlofLogContext(
                clientName = config.clientName,
                platform = config.platform,
                platformVersion = config.adTechVersion,
                source = logSource,
                environment = config.environment,
                deviceType = config.deviceType.region,
                deviceManufacturer = config.deviceInfo.deviceManufacturer,
                osVersion = config.deviceInfo.osVersion,
                deviceName = config.deviceInfo.deviceName,
                sessionId = session?.sessionId ?: "",
                videoId = streamContext?.videoId ?: "",
                streamProviderSessionId = streamContext?.streamProviderSessionId ?: "",
                videoSessionId = streamContext?.sessionId ?: "",
                category = log.category,
                type = log.type,
                data = data
            ),
            priority = log.priority.toOlofPriority(),
            correlationId = log.correlationId
        )
    }
}
