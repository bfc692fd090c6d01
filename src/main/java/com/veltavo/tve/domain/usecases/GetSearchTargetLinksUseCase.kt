package com.veltavo.tve.domain.usecases

import io.reactivex.Single

/**
 * The pages the search screen loads: the landing page shown before a query and the results page.
 */
data class SearchTargetLinks(val searchLanding: String, val searchResults: String)

/**
 * Reads the search pages from the config's navigation section; fails when either is not set.
 */
class GetSearchTargetLinksUseCase(private val configStore: ConfigStore) {
    fun getSearchTargetLinks(): Single<SearchTargetLinks> = Single.fromCallable {
        val navigation = configStore.getNavigationConfig()
        val landing = navigation?.searchLanding
        val results = navigation?.searchResults
        if (landing.isNullOrBlank() || results.isNullOrBlank()) {
            throw IllegalStateException("The config names no search landing and results pages")
        }
        SearchTargetLinks(landing, results)
    }
}
