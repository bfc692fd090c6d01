/*
 * Checks that the search use case takes its landing and results page names from the config's
 * navigation section, and emits an error when one of them is missing.
 */
package com.veltavo.tve.domain.usecases

import com.google.gson.Gson
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.sonicclient.model.SConfig
import org.junit.Test

class GetSearchTargetLinksUseCaseTest {

    /**
     * Builds a store loaded with only a navigation section, so each case varies just that map.
     */
    private fun storeWith(navigation: Map<String, Any?>) = ConfigStore(Gson()).apply {
        updateConfig(LunaConfig.from(SConfig().apply {
            id = "cfg-1"; name = "ahc-android"; config = mapOf("navigation" to navigation)
        }))
    }

    @Test
    fun searchPagesComeFromTheConfigsNavigationSection() {
        // With both names present, the single value pairs landing first and results second.
        GetSearchTargetLinksUseCase(storeWith(mapOf("searchLanding" to "search-landing", "searchResults" to "search-results")))
            .getSearchTargetLinks().test()
            .assertValue(SearchTargetLinks("search-landing", "search-results"))
        // Without both pages the search screen gets an error (it shows its load-failed state).
        GetSearchTargetLinksUseCase(storeWith(mapOf("searchLanding" to "search-landing")))
            .getSearchTargetLinks().test()
            .assertError(IllegalStateException::class.java)
    }
}
