/*
 * Converts a SerializableConfigSource into kotlinx-serializable classes. The outer secondary
 * constructor keeps the endpoint, masks both credentials, and hands the tags and optional dispatch
 * settings to the nested classes' secondary constructors. Each snapshot still implements its
 * source interface.
 */
package com.veltavo.olof

import com.veltavo.olof.SerializableConfigSource.DispatchConfigSource
import com.veltavo.olof.SerializableConfigSource.TagsConfigSource
import kotlinx.serialization.Serializable

@Serializable
class SerializableConfig(
    override val endpoint: String,
    override val username: String,
    override val password: String,
    override val tags: SerializableTags,
    override val dispatch: SerializableDispatchConfig?
) : SerializableConfigSource {
    /**
     * mask lives in the companion so the secondary constructor's delegation call can use it. An
     * empty credential stays empty; any other value becomes eight asterisks, which also hides its
     * length.
     */
    companion object {
        /** Hides a non-empty credential behind a fixed placeholder. */
        fun String.mask(): String = if (isEmpty()) "" else "********"
    }

    /**
     * A null dispatch stays null, while tags are always converted.
     */
    constructor(config: SerializableConfigSource) : this(
        endpoint = config.endpoint,
        username = config.username.mask(),
        password = config.password.mask(),
        tags = SerializableTags(config.tags),
        dispatch = config.dispatch?.let { SerializableDispatchConfig(it) }
    )

    @Serializable
    class SerializableTags(
        override val omdBusinessService: String,
        override val omdService: String,
        override val customTags: Map<String, String>?
    ) : TagsConfigSource {
        constructor(tags: TagsConfigSource) : this(
            tags.omdBusinessService,
            tags.omdService,
            tags.customTags
        )
    }

    @Serializable
    class SerializableDispatchConfig(
        override val batchSize: Int?,
        override val batchIntervalMs: Long?,
        override val maxQueueSize: Int?
    ) : DispatchConfigSource {
        /**
         * Nulls pass through unchanged, so unset batching values stay unset.
         */
        constructor(dispatchConfig: DispatchConfigSource) : this(
            batchSize = dispatchConfig.batchSize,
            batchIntervalMs = dispatchConfig.batchIntervalMs,
            maxQueueSize = dispatchConfig.maxQueueSize
        )
    }
}
