/*
 * Implements BootstrapRepository and holds the Sonic API repository, the config store and a
 * version mapper; the class declares no members of its own.
 */
package com.veltavo.luna.data.repository

import com.veltavo.luna.data.LunaConfigStore
import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.models.mappers.VersionMapper
import com.veltavo.luna.domain.repository.BootstrapRepository

internal class BootstrapRepositoryImpl(
    private val sonicRepository: SonicApiRepository,
    private val lunaConfigStore: LunaConfigStore,
    private val versionMapper: VersionMapper
) : BootstrapRepository
