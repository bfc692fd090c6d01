package com.veltavo.adtech.core.models

/**
 * Represents timed metadata {key, value} object.
 *
 * @property schemeId String type as a unique key in key-value pair.
 * @property messageData String type as value in key-value pair.
 */
data class TimedMetadata(val schemeId: String, val messageData: String)
