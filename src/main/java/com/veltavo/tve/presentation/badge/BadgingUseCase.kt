package com.veltavo.tve.presentation.badge

import com.veltavo.tve.domain.usecases.ConfigStore

/**
 * Whether cards and heroes show badges ("New", ...): the "badging" toggle of the app config's
 * features section; off while no config is loaded.
 */
class BadgingUseCase(private val configStore: ConfigStore) {

    val isEnabled: Boolean
        get() = configStore.getFeaturesConfig()?.badging?.enabled == true

    fun isBadgingEnabled(): Boolean = isEnabled
}
