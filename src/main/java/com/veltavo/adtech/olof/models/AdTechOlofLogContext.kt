package com.veltavo.adtech.olof.models

import kotlinx.serialization.Serializable

/**
 * The context of an ad-tech OLOF log: client, device, session and stream, and the log's own data.
 */
@Serializable
data class AdTechOlofLogContext<T>(
    val clientName: String,
    val platform: String,
    val platformVersion: String,
    val source: String,
    val environment: String,
    val deviceType: String,
    val deviceManufacturer: String,
    val osVersion: String,
    val deviceName: String,
    val sessionId: String,
    val videoId: String,
    val streamProviderSessionId: String,
    val videoSessionId: String,
    val category: String,
    val type: String,
    val data: T? = null
)
