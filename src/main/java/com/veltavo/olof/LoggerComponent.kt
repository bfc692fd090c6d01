package com.veltavo.olof

import android.content.Context
import com.veltavo.olof.api.LaaSApi
import com.veltavo.olof.api.LaaSApiErrorResponse
import com.veltavo.olof.api.LogApi
import com.veltavo.olof.api.ApiLogGateway
import com.veltavo.olof.api.helpers.ErrorResponseMapper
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

@Suppress("ClassNaming")
internal class LoggerComponent(
    private val config: SerializableConfig,
    private val applicationContext: Context?,
    configValidator: ConfigValidator = ConfigValidator(),
    private val ioScheduler: Scheduler = Schedulers.io(),
    private val timerScheduler: Scheduler = Schedulers.computation()
) {
    private val maxQueueSize: Int
    private val batchSize: Int
    private val batchIntervalMs: Long

    /**
     * Validation runs before defaults are read, so a supplied non-positive limit throws here
     * instead of being replaced by a default.
     */
    init {
        configValidator.validate(config)

        maxQueueSize = config.dispatch?.maxQueueSize ?: 1000
        batchSize = config.dispatch?.batchSize ?: 5
        batchIntervalMs = config.dispatch?.batchIntervalMs ?: 5000L
    }

    /**
     * Creates a remote logger
     */
    fun build(): Logger {
        val jsonConfig = createJsonConfig()
        val defaultTags = mapOf(
            "omd_business_service" to config.tags.businessService,
            "omd_service" to config.tags.service
        )
        // Extra tags are added after the defaults, so an extra tag with the same key overrides
        // omd_business_service or omd_service.
        val tags = defaultTags + (config.tags.extraTags ?: emptyMap())
        val logger = createLogger(jsonConfig, tags)
        // System logs are fed back into the same dispatcher as user logs; this subject is the loop
        // point that closes the cycle.
        val systemLogDispatches = io.reactivex.subjects.PublishSubject.create<Dispatch>()
        val apiAdapter = createApiAdapter(jsonConfig)
        // Without a context there is no network monitor, and retries run without connectivity
        // notifications.
        val networkStateProvider = applicationContext?.let { NetworkStateMonitor(it) }
        val dispatcher = createDispatcher(
            logs = logger.logs.mergeWith(systemLogDispatches),
            apiAdapter = apiAdapter,
            networkConnectionStateProvider = networkStateProvider
        )
        // Emits one initialization entry when the system logger is subscribed, so each build
        // reports its config once.
        val initializationLog = Observable.just<SystemLog<InitializationInfo>>(InitializationLog(config))
        val systemLogger = createSystemLogger(
            initializationLogs = initializationLog,
            backlogSystemLogs = dispatcher.results,
            apiErrorLogs = apiAdapter.observeResults(),
            tags = tags,
            jsonConfig = jsonConfig
        )

        // Subscribing here starts the system log stream; it must come after the dispatcher is
        // created, because dispatcher.results is one of its inputs.
        systemLogger.dispatches.subscribe(systemLogDispatches)

        return logger
    }

    private fun createLogger(
        jsonConfig: Json,
        tags: Map<String, String>
    ): RemoteLogPublisher {
        val logEnvelopeMapper = DefaultLogEnvelopeMapper(
            userAgent = config.userAgent,
            tags = tags,
            dateProvider = { Date() },
            eventIdProvider = ::generateEventId,
            correlationIdProvider = ::generateCorrelationId
        )
        // Unknown JSON properties are ignored instead of failing serialization of payloads.
        val jacksonMapper = jacksonObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
        val jsonLogSerializer = JsonLogSerializer(jsonConfig, jacksonMapper)
        return RemoteLogPublisher(
            defaultLogPriority = LogPriority.NORMAL,
            json = jsonConfig,
            logEnvelopeMapper = logEnvelopeMapper,
            jsonSerializer = jsonLogSerializer
        )
    }

    private fun createApiAdapter(jsonConfig: Json) : LogApi {
        // A malformed endpoint raises IllegalArgumentException while building the client; it is
        // rethrown with a clearer message, and the original exception is not kept as the cause.
        val laasApi = try {
            ApiClient(
                username = config.username,
                password = config.password,
                baseUrl = config.endpoint
            ).getRetrofit().create(LaaSApi::class.java)
        } catch (e: IllegalArgumentException) {
            throw IllegalArgumentException("Invalid endpoint url: ${e.message}")
        }
        val apiCall = PostLogsUseCase(
            laasApi = laasApi,
            errorResponseMapper = ErrorResponseMapper(jsonConfig),
            scheduler = ioScheduler
        )
        val apiErrorMapper = ApiErrorMapper()
        return ApiLogGateway(
            postLogs = apiCall,
            apiErrorMapper = apiErrorMapper
        )
    }

    private fun createSystemLogger(
        initializationLogs: Observable<SystemLog<InitializationInfo>>,
        backlogSystemLogs: Observable<SystemLog<LogCategory>>,
        apiErrorLogs: Observable<SystemLog<LaaSApiErrorResponse>>,
        tags: Map<String, String>,
        jsonConfig: Json
    ): DispatchSource {
        val logEventFactory = DefaultLogEventFactory(
            tags = tags,
            dateProvider = { Date() },
            eventIdProvider = ::generateEventId,
            correlationIdProvider = ::generateCorrelationId
        )
        val logFormatter = JsonLogFormatter(jsonConfig)
        return SystemLogDispatcher(
            initializationLogs = initializationLogs,
            backlogSystemLogs = backlogSystemLogs,
            backlogSystemErrorLogs = apiErrorLogs,
            json = jsonConfig,
            logEventFactory = logEventFactory,
            formatter = logFormatter
        )
    }

    private fun createDispatcher(
        logs: Observable<Dispatch>,
        apiAdapter: LogApi,
        networkConnectionStateProvider: ConnectionStateSource?
    ): DispatcherPipeline {
        // Only a connected state that also has internet counts as online; with no monitor the
        // stream is empty and emits nothing.
        val connectivityNotifications = networkConnectionStateProvider?.connectionStates?.map {
            it is NetworkConnectionState.Connected && it.hasInternet
        } ?: Observable.empty()
        // Interval values are in milliseconds: backoff starts at 2 s and is capped at 30 s, and
        // retries stop after 65 s.
        val retryScheduler = RetryDelayScheduler(
            baseBackoffInterval = 2_000,
            maxBackoffInterval = 30_000,
            maxRetryPeriod = 65_000,
            initialConnectivityDetectionPeriod = 45_000,
            postConnectivityDetectionPeriod = 60_000,
            connectivityNotifications = connectivityNotifications,
            jitterRatio = { (it * 0.05 * Math.random()).toLong() },
            timerScheduler = timerScheduler
        )
        val requeueUseCase = FailedBatchRequeuer()
        val queue = PriorityDispatchQueue()
        // The cache wraps the priority queue, and the overflow use case works on the cache, not on
        // the bare queue.
        val cache = CachedDispatchQueue(delegate = queue)
        val queueOverflowUseCase = BacklogOverflowUseCase(
            queue = cache,
            maxQueueSize = maxQueueSize,
            cleanupThreshold = 0.01
        )
        // The dispatch interval starts at batchIntervalMs (5000 ms by default) and never goes
        // below 250 ms.
        val queueSizer = BacklogBatchSizer(
            baseRate = batchIntervalMs,
            minRate = 250,
            timerScheduler = timerScheduler
        )
        // The batch size starts at the configured value (5 by default) and is kept between 1 and
        // 100.
        val batchSizeAdjuster = BatchSizeAdjuster(
            baseBatchSize = batchSize,
            maxBatchSize = 100,
            minBatchSize = 1
        )
        // Uses the same capacity as the overflow check, so the 0.75 watermark is 750 entries for
        // the default size of 1000; the check runs every 60 s.
        val backlogMonitor = BacklogMonitor(
            queueSize = maxQueueSize,
            highWatermark = 0.75,
            intervalMs = 60_000,
            timerScheduler = timerScheduler
        )
        val dispatcherUseCases = DispatcherUseCases(
            priorityQueueUseCase = queueOverflowUseCase,
            backlogBatchSizer = queueSizer,
            retryDelayScheduler = retryScheduler,
            failedBatchRequeuer = requeueUseCase,
            batchSizeAdjuster = batchSizeAdjuster,
            backlogMonitor = backlogMonitor
        )

        return DispatcherPipeline(
            logs = logs,
            logApi = apiAdapter,
            dispatcherUseCases = dispatcherUseCases
        )
    }

    private fun createJsonConfig() = Json {
        // A lenient configuration will accept almost anything. Do not rely on this being an unbreakable contract and
        // use if necessary to set defaults when not defined in the provided backend response
        isLenient = false

        // Use the serializers module from the config when one is provided
        config.serializersModule?.let { serializersModule = it }
    }
}
