/*
 * Holds the Sonic use case and the luna config store privately, and declares no members.
 */
package com.veltavo.luna.features

import com.veltavo.luna.data.LunaConfigStore
import com.veltavo.luna.domain.usecases.SonicUseCase

class FeatureController(
    private val sonicUseCase: SonicUseCase,
    private val lunaSharedPreferencesRepository: LunaConfigStore
)
