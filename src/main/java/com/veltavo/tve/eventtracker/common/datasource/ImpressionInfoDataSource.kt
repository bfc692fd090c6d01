/*
 * Keeps the ids of sent impressions in memory, one list per screen key. Every method is
 * synchronized, so the map is read and changed under a single lock.
 */
package com.veltavo.tve.eventtracker.common.datasource

import com.veltavo.tve.eventtracker.common.model.ImpressionInfo

/**
 * The impressions sent, in memory, grouped by screen key.
 */
class ImpressionInfoDataSource {
    private val impressions = mutableMapOf<String, MutableList<String?>>()

    @Synchronized
    fun add(info: ImpressionInfo) {
        // The list is created on the first add for a key. Duplicate and null ids are kept.
        impressions.getOrPut(info.key) { mutableListOf() }.add(info.id)
    }

    @Synchronized
    fun get(key: String): List<String?> = impressions[key]?.toList().orEmpty()

    @Synchronized
    fun clear(key: String) {
        impressions.remove(key)
    }
}
