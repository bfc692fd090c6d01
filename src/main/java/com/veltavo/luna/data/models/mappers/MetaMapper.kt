/*
 * Wraps a meta persistent data source and declares no other members.
 */
package com.veltavo.luna.data.models.mappers

import com.veltavo.luna.data.meta.MetaPersistentDataSource

class MetaMapper(private val metaPersistentDataSource: MetaPersistentDataSource)
