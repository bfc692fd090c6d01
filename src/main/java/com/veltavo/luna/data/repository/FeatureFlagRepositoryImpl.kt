/*
 * Implements FeatureFlagRepository and holds a Labs client provider, the config store and the
 * persistent store; it declares no members of its own.
 */
package com.veltavo.luna.data.repository

import com.veltavo.luna.data.LabsClientProvider
import com.veltavo.luna.data.LunaConfigStore
import com.veltavo.luna.data.LunaPersistentStore
import com.veltavo.luna.domain.repository.FeatureFlagRepository

internal class FeatureFlagRepositoryImpl(
    private val labsClientProvider: LabsClientProvider,
    private val lunaConfigStore: LunaConfigStore,
    private val lunaPersistentStore: LunaPersistentStore
) : FeatureFlagRepository
