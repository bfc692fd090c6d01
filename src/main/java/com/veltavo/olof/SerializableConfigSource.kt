package com.veltavo.olof

import kotlinx.serialization.modules.SerializersModule

/**
 * The settings a remote logger is built from.
 */
interface SerializableConfigSource {
    val endpoint: String
    val username: String
    val password: String
    val tags: TagsConfigSource
    val dispatch: DispatchConfigSource?

    /**
     * Written to every envelope as context_schema when set.
     */
    val contextSchema: String? get() = null

    /**
     * Serializers for the contexts that are logged, when they need any beyond the default ones.
     */
    val serializersModule: SerializersModule? get() = null

    interface TagsConfigSource {
        val omdBusinessService: String
        val omdService: String
        val customTags: Map<String, String>?
    }

    interface DispatchConfigSource {
        val batchSize: Int?
        val batchIntervalMs: Long?
        val maxQueueSize: Int?
    }
}
