/*
 * Checks that the config store parses a Sonic config's features, custom and versions sections into
 * typed models, marks itself initialised and signals the load. One update with a nested map is
 * applied, and each section's getter is read back.
 */
package com.veltavo.tve.domain.usecases

import com.google.gson.Gson
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.sonicclient.model.SConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigStoreTest {

    /**
     * Wraps a raw config map in an SConfig with fixed id and name, so each test supplies only the
     * sections it needs.
     */
    private fun sonicConfig(config: Map<String, Any?>) = SConfig().apply {
        id = "cfg-1"; name = "ahc-android"; this.config = config
    }

    @Test
    fun updateConfigReadsTheSectionsOfTheSonicConfigAndSignalsTheLoad() {
        val store = ConfigStore(Gson())
        // The observer subscribes before the update, so the single load signal is caught.
        val loads = store.observeConfigLoaded().test()
        // Before any update, the store is uninitialised and has no features.
        assertFalse(store.isInitialized())
        assertNull(store.getFeaturesConfig())

        store.updateConfig(
            LunaConfig.from(
                sonicConfig(
                    mapOf(
                        "features" to mapOf(
                            "pageItemsPagination" to mapOf("payload" to mapOf("itemsSize" to 20, "paginationOffsetFromBottom" to 5)),
                            "prismJS" to mapOf("enabled" to true),
                            "networkHubRail" to mapOf("enabled" to false),
                            "welcomePage" to mapOf("welcomeHeaderTitle" to "Welcome")
                        ),
                        "custom" to mapOf("events" to mapOf("endpoint" to "http://127.0.0.1:1/events")),
                        "versions" to mapOf("minimumVersion" to "5.0.0")
                    )
                )
            )
        )

        assertTrue(store.isInitialized())
        // One update produces exactly one load signal.
        loads.assertValueCount(1)
        val features = store.getFeaturesConfig()!!
        // The values 20 and 5 come from features.pageItemsPagination.payload, two levels below the
        // feature.
        assertEquals(20, features.pageItemsPagination?.payload?.itemsSize)
        assertEquals(5, features.pageItemsPagination?.payload?.paginationOffsetFromBottom)
        assertEquals(true, features.prismJS?.enabled)
        // networkHubRail sits under features in the map, but it is read through the store's own
        // property.
        assertEquals(false, store.networkHubRail?.enabled)
        assertEquals("Welcome", features.welcomePage?.welcomeHeaderTitle)
        // The events endpoint is read from custom.events.endpoint, the same path the tracker's
        // HTTP test relies on.
        assertEquals("http://127.0.0.1:1/events", store.getCustomConfig()?.events?.endpoint)
        assertEquals("5.0.0", store.getVersions()?.minimumVersion)
        // Sections missing from the config stay unset.
        assertNull(store.getNavigationConfig())
        assertNull(features.mylistRailConfig)
    }
}
