/*
 * Checks the badge flag against the badging feature of a ConfigStore config, with one fresh store
 * per case from storeWith.
 */
package com.veltavo.tve.presentation.badge

import com.google.gson.Gson
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.domain.usecases.ConfigStore
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BadgeViewModelTest {

    /**
     * A null map skips updateConfig, so the store holds no config at all. A non-null map becomes
     * the features entry of a minimal config.
     */
    private fun storeWith(features: Map<String, Any?>?) = ConfigStore(Gson()).apply {
        if (features != null) {
            updateConfig(LunaConfig.from(SConfig().apply {
                id = "cfg-1"; name = "ahc-android"; config = mapOf("features" to features)
            }))
        }
    }

    /**
     * Three cases are covered: enabled true, enabled false, and no config, which must read as off.
     */
    @Test
    fun badgesShowOnlyWhenTheConfigTurnsBadgingOn() {
        assertTrue(BadgeViewModel(BadgingUseCase(storeWith(mapOf("badging" to mapOf("enabled" to true))))).isBadgeEnabled)
        assertFalse(BadgeViewModel(BadgingUseCase(storeWith(mapOf("badging" to mapOf("enabled" to false))))).isBadgeEnabled)
        // No config loaded yet: no badges.
        assertFalse(BadgeViewModel(BadgingUseCase(storeWith(null))).isBadgeEnabled)
    }
}
