package com.veltavo.tve.domain.usecases

import com.veltavo.tve.data.repositories.SplashScreenPreferences

/**
 * Holds what decides whether Branch.io starts (the stored flag and the config); nothing calls it
 * yet: the application reads the stored flag itself.
 */
class BranchioEnabledUseCase(
    private val splashScreenPreferences: SplashScreenPreferences,
    private val configStore: ConfigStore,
)
