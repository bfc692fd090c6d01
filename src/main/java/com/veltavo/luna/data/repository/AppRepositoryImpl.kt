/*
 * Implements AppRepository over a Sonic API repository and the config store, and declares no
 * members of its own.
 */
package com.veltavo.luna.data.repository

import com.veltavo.luna.data.LunaConfigStore
import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.domain.repository.AppRepository

internal class AppRepositoryImpl(
    private val sonicRepository: SonicApiRepository,
    private val lunaConfigStore: LunaConfigStore
) : AppRepository
