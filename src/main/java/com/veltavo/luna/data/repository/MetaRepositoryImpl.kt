/*
 * Ties the domain MetaRepository to the data layer through an internal implementation built from
 * the Sonic API repository, the persistent meta store and a meta mapper.
 */
package com.veltavo.luna.data.repository

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.meta.MetaPersistentDataSource
import com.veltavo.luna.data.models.mappers.MetaMapper
import com.veltavo.luna.domain.repository.MetaRepository

internal class MetaRepositoryImpl(
    private val sonicRepository: SonicApiRepository,
    private val metaPersistentDataSource: MetaPersistentDataSource,
    private val metaMapper: MetaMapper
) : MetaRepository
