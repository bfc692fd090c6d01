/*
 * Builds the remote logging pipeline from a validated config and returns the publisher that
 * callers log through. The constructor validates the config and resolves the dispatch defaults.
 * build() then merges the publisher's stream with a subject of system-log dispatches and feeds
 * both into a dispatcher pipeline assembled from batching, retry and backlog use cases. The
 * dispatcher's results, the API gateway's results and a one-off initialization log drive a system
 * logger, whose dispatches are routed back into that same subject. Each build() call creates a
 * fresh set of these objects.
 */
package com.veltavo.olof

import android.content.Context
import com.veltavo.olof.api.LaaSApi
import com.veltavo.olof.api.LaaSApiErrorResponse
import com.veltavo.olof.api.LogApi
import com.veltavo.olof.api.ApiLogGateway
import com.veltavo.olof.api.helpers.toErrorResponse
import com.veltavo.olof.api.usecases.ApiErrorMapper
import com.veltavo.olof.api.usecases.PostLogsUseCase
import com.veltavo.olof.dispatcher.CachedDispatchQueue
import com.veltavo.olof.dispatcher.Dispatch
import com.veltavo.olof.dispatcher.DispatcherPipeline
import com.veltavo.olof.dispatcher.usecases.BacklogBatchSizer
import com.veltavo.olof.dispatcher.usecases.BacklogMonitor
import com.veltavo.olof.dispatcher.usecases.BacklogOverflowUseCase
import com.veltavo.olof.dispatcher.usecases.BatchSizeAdjuster
import com.veltavo.olof.dispatcher.usecases.DispatcherUseCases
import com.veltavo.olof.dispatcher.usecases.FailedBatchRequeuer
import com.veltavo.olof.dispatcher.usecases.RetryDelayScheduler
import com.veltavo.olof.dispatcher.utils.PriorityDispatchQueue
import com.veltavo.olof.logger.RemoteLogPublisher
import com.veltavo.olof.logger.usecases.DefaultLogEnvelopeMapper
import com.veltavo.olof.logger.usecases.JsonLogSerializer
import com.veltavo.olof.logger.utils.generateCorrelationId
import com.veltavo.olof.logger.utils.generateEventId
import com.veltavo.olof.models.LogCategory
import com.veltavo.olof.networking.ApiClient
import com.veltavo.olof.networking.ConnectionStateSource
import com.veltavo.olof.networking.NetworkConnectionState
import com.veltavo.olof.networking.NetworkStateMonitor
import com.veltavo.olof.system.DispatchSource
import com.veltavo.olof.system.SystemLog
import com.veltavo.olof.system.SystemLogDispatcher
import com.veltavo.olof.system.usecases.DefaultLogEventFactory
import com.veltavo.olof.system.usecases.JsonLogFormatter
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.Date
import kotlinx.serialization.json.Json

/**
 * ioScheduler runs the API posts, and timerScheduler drives the retry delays, batch timing and
 * backlog polling.
 */
@Suppress("ClassNaming")
internal class LoggerComponent(
    private val config: SerializableConfigSource,
    private val applicationContext: Context?,
    configValidator: ConfigValidator = ConfigValidator(),
    private val ioScheduler: Scheduler = Schedulers.io(),
    private val timerScheduler: Scheduler = Schedulers.computation()
) {
    /**
     * These settings are resolved once at construction, and only createDispatcher reads them.
     */
    private val maxQueueSize: Int
    private val batchSize: Int
    private val batchIntervalMs: Long

    /**
     * Validation runs first, so an invalid config throws before any default is applied or any
     * network object is built.
     */
    init {
        configValidator.validate(config)

        // Missing values fall back to 1000 entries, batches of 5 and 5000 ms. For example, a
        // dispatch block holding only batchSize = 20 keeps the other two defaults.
        maxQueueSize = config.dispatch?.maxQueueSize ?: 1000
        batchSize = config.dispatch?.batchSize ?: 5
        batchIntervalMs = config.dispatch?.batchIntervalMs ?: 5000L
    }

    /**
     * Creates a remote logger
     */
    fun build(): Logger {
        // One Json instance is shared by the publisher, the serializer, API error parsing and the
        // system logger.
        val jsonConfig = createJsonConfig()
        val defaultTags = mapOf(
            "omd_business_service" to config.tags.omdBusinessService,
            "omd_service" to config.tags.omdService
        )
        // Custom tags are added on the right of the map sum, so a custom tag with the key
        // omd_service or omd_business_service replaces the default value.
        val tags = defaultTags + (config.tags.customTags ?: emptyMap())
        // The publisher's stream is the user-log input of the dispatcher.
        val logger = createLogger(jsonConfig, tags)
        // The subject must exist before the dispatcher so that it can be merged into the
        // dispatcher's input now. The system logger only appears further down, and it is
        // subscribed into the subject after that.
        val systemLogDispatches = io.reactivex.subjects.PublishSubject.create<Dispatch>()
        val apiAdapter = createApiAdapter(jsonConfig)
        // Without an application context there is no connectivity monitor, and createDispatcher
        // then falls back to an empty connectivity stream.
        val networkStateProvider = applicationContext?.let { NetworkStateMonitor(it) }
        val dispatcher = createDispatcher(
            logs = logger.stream.mergeWith(systemLogDispatches),
            apiAdapter = apiAdapter,
            networkConnectionStateProvider = networkStateProvider
        )
        // This one-item stream reports the config once as a system log.
        val initializationLog = Observable.just<SystemLog<SerializableConfig>>(ClientLogger(config))
        // System logs come from three sources: the initialization log, the dispatcher's backlog
        // results and the API gateway's results. All of them carry the same tags as user logs.
        val systemLogger = createSystemLogger(
            initializationLogs = initializationLog,
            backlogSystemLogs = dispatcher.results,
            apiErrorLogs = apiAdapter.observeResults(),
            tags = tags,
            jsonConfig = jsonConfig
        )

        // This closes the loop: system-log dispatches enter the subject that is merged into the
        // dispatcher input, so they are queued and sent like user logs.
        systemLogger.dispatches.subscribe(systemLogDispatches)

        return logger
    }

    private fun createLogger(
        jsonConfig: Json,
        tags: Map<String, String>
    ): RemoteLogPublisher {
        // Timestamps, event ids and correlation ids are passed as functions rather than fixed
        // values.
        val logEnvelopeMapper = DefaultLogEnvelopeMapper(
            contextSchema = config.contextSchema,
            tags = tags,
            generateTimestamp = { Date() },
            generateEventId = ::generateEventId,
            generateCorrelationId = ::generateCorrelationId
        )
        // With this feature off, Jackson skips unknown properties instead of throwing when it
        // reads JSON that has extra fields.
        val jacksonMapper = jacksonObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        val jsonLogSerializer = JsonLogSerializer(jsonConfig, jacksonMapper)
        // NORMAL carries priority value 2, which sits between HIGH (1) and LOW (3).
        return RemoteLogPublisher(
            defaultPriority = LogPriority.NORMAL,
            json = jsonConfig,
            mapper = logEnvelopeMapper,
            serializer = jsonLogSerializer
        )
    }

    private fun createApiAdapter(jsonConfig: Json) : LogApi {
        // The validator only checks that the endpoint is not blank. An IllegalArgumentException
        // raised while setting up the client is therefore reported as an invalid endpoint URL.
        val laasApi = try {
            ApiClient.getRetrofit(
                ApiClient(
                    username = config.username,
                    password = config.password,
                    baseUrl = config.endpoint
                )
            ).create(LaaSApi::class.java)
        } catch (e: IllegalArgumentException) {
            // Only the message of the caught exception is carried over, after the endpoint prefix.
            throw IllegalArgumentException("Invalid endpoint url: ${e.message}")
        }
        // Posts run on ioScheduler, and error bodies are parsed through an extension on the shared
        // Json config.
        val apiCall = PostLogsUseCase(
            laaSApi = laasApi,
            getErrorResponse = jsonConfig.toErrorResponse(),
            ioScheduler = ioScheduler
        )
        val apiErrorMapper = ApiErrorMapper()
        // The gateway posts the logs and also exposes results, which build() passes to the system
        // logger as API error logs.
        return ApiLogGateway(
            postLogsToApiUseCase = apiCall,
            systemLogWhenApiErrorsUseCase = apiErrorMapper
        )
    }

    /**
     * This follows the same envelope setup as createLogger, but for system logs, using the same
     * tags and id generators.
     */
    private fun createSystemLogger(
        initializationLogs: Observable<SystemLog<SerializableConfig>>,
        backlogSystemLogs: Observable<SystemLog<LogCategory>>,
        apiErrorLogs: Observable<SystemLog<LaaSApiErrorResponse>>,
        tags: Map<String, String>,
        jsonConfig: Json
    ): DispatchSource {
        val logEventFactory = DefaultLogEventFactory(
            tags = tags,
            generateTimestamp = { Date() },
            generateEventId = ::generateEventId,
            generateCorrelationId = ::generateCorrelationId
        )
        val logFormatter = JsonLogFormatter(jsonConfig)
        return SystemLogDispatcher(
            initializationLogs = initializationLogs,
            backlogSystemLogs = backlogSystemLogs,
            apiErrorLogs = apiErrorLogs,
            json = jsonConfig,
            mapSystemLogToGlobalEnvelopeUseCase = logEventFactory,
            serializeGlobalEnvelopWithLoggerInfoUseCase = logFormatter
        )
    }

    /**
     * The dispatcher is assembled from six use cases. Retry jitter adds a random share below 5% of
     * a delay; for example, a 30 000 ms delay gains 0 to 1499 ms, because 30 000 times 0.05 is
     * 1500 and the random factor stays below 1.
     */
    private fun createDispatcher(
        logs: Observable<Dispatch>,
        apiAdapter: LogApi,
        networkConnectionStateProvider: ConnectionStateSource?
    ): DispatcherPipeline {
        // Connectivity is reduced to a Boolean that is true only when the device is connected and
        // has internet; every other state maps to false. Without a monitor the stream completes at
        // once and emits nothing.
        val connectivityNotifications = networkConnectionStateProvider?.connectionStates?.map {
            it is NetworkConnectionState.Connected && it.hasInternet
        } ?: Observable.empty()
        // Interval values are in milliseconds: backoff starts at 2 s and is capped at 30 s; a rate
        // limit waits 65 s, an auth failure 45 s and a lost connection up to 60 s.
        val retryScheduler = RetryDelayScheduler(
            retryBaseDelayMs = 2_000,
            retryMaxDelayMs = 30_000,
            rateLimitDelayMs = 65_000,
            authFailureDelayMs = 45_000,
            lostConnectionDelayMs = 60_000,
            connectivityNotifications = connectivityNotifications,
            jitter = { (it * 0.05 * Math.random()).toLong() },
            timerScheduler = timerScheduler
        )
        val requeueUseCase = FailedBatchRequeuer()
        // The priority queue is wrapped in a cache, and that cached backlog is what the overflow
        // use case trims.
        val queue = PriorityDispatchQueue()
        val cache = CachedDispatchQueue(cache = queue)
        // percentToDropWhenBacklogFull of 0.01 equals 10 entries of the default 1000-entry
        // backlog.
        val queueOverflowUseCase = BacklogOverflowUseCase(
            backlog = cache,
            maxBacklogCapacity = maxQueueSize,
            percentToDropWhenBacklogFull = 0.01
        )
        // Batches go out every batchIntervalMs (5000 ms by default), with a 250 ms grace period
        // for the backlog to settle.
        val queueSizer = BacklogBatchSizer(
            batchIntervalMs = batchIntervalMs,
            batchGracePeriodMs = 250,
            timerScheduler = timerScheduler
        )
        // The target starts at the resolved batchSize, with minMaxBatchSize 1 and maxMaxBatchSize
        // 100 as the adjuster's bounds.
        val batchSizeAdjuster = BatchSizeAdjuster(
            initialTargetBatchSize = batchSize,
            maxMaxBatchSize = 100,
            minMaxBatchSize = 1
        )
        // A bloat threshold of 0.75 of maxQueueSize is 750 entries at the default capacity, polled
        // every 60 000 ms on timerScheduler.
        val backlogMonitor = BacklogMonitor(
            maxBacklogCapacity = maxQueueSize,
            backlogBloatThresholdPercent = 0.75,
            backlogBloatPollingIntervalMs = 60_000,
            timerScheduler = timerScheduler
        )
        val dispatcherUseCases = DispatcherUseCases(
            manageBacklogUseCase = queueOverflowUseCase,
            requestBatchesUseCase = queueSizer,
            delayRequestsAfterApiCallUseCase = retryScheduler,
            requeueFailedBatchesUseCase = requeueUseCase,
            adjustBatchSizeUseCase = batchSizeAdjuster,
            sendBacklogSystemLogsUseCase = backlogMonitor
        )

        // The results of this pipeline are what build() hands to the system logger as backlog
        // system logs.
        return DispatcherPipeline(
            logs = logs,
            api = apiAdapter,
            useCases = dispatcherUseCases
        )
    }

    /**
     * isLenient = false keeps the parser strict, so non-standard JSON such as unquoted keys or
     * unquoted strings is rejected.
     */
    private fun createJsonConfig() = Json {
        // A lenient configuration will accept almost anything. Do not rely on this being an unbreakable contract and
        // use if necessary to set defaults when not defined in the provided backend response
        isLenient = false

        // Use the serializers module from the config when one is provided
        config.serializersModule?.let { serializersModule = it }
    }
}
