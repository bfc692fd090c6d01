/*
 * Tests SearchViewModel with a real GetSearchTargetLinksUseCase reading the searchLanding and
 * searchResults page names from the config's navigation map. The io scheduler is trampolined so
 * loadSearchTarget completes synchronously, and the main looper is idled so loadSucceeded is
 * delivered. The test calls loadSearchTarget before onQueryChanged, so the results page name is
 * already loaded when the query is sent. The query is expected under the "contentFilter[query]"
 * key of the results request.
 */
package com.veltavo.tve.presentation.viewmodel

import android.app.Application
import android.os.Looper
import com.google.gson.Gson
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.GetSearchTargetLinksUseCase
import com.veltavo.tve.eventmanager.TrackerRegistry
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventTrigger
import com.veltavo.tve.eventmanager.screeneventtriggers.ScreenEventTriggerImpl
import com.veltavo.tve.eventtracker.EventTracker
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SearchViewModelTest {

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
    }

    @Test
    fun theSearchPagesComeFromTheConfigAndAQueryAsksForTheResultsPage() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val store = ConfigStore(Gson()).apply {
            updateConfig(LunaConfig.from(SConfig().apply {
                id = "cfg-1"; name = "ahc-android"
                config = mapOf("navigation" to mapOf("searchLanding" to "search-landing", "searchResults" to "search-results"))
            }))
        }
        val eventTracker = EventTracker()
        val viewModel = SearchViewModel(
            GetSearchTargetLinksUseCase(store), eventTracker, ScreenEventTriggerImpl(ErrorEventTrigger(eventTracker)), TrackerRegistry(),
        )
        var loaded = false
        // observeForever needs no lifecycle owner, which a bare view model test lacks. The
        // observers stay attached for the rest of the test.
        viewModel.loadSucceeded.observeForever { loaded = true }
        val requests = mutableListOf<PageLoadRequest>()
        viewModel.observePageRequest().observeForever { requests += it }

        viewModel.loadSearchTarget()
        shadowOf(Looper.getMainLooper()).idle()
        viewModel.onQueryChanged("saga")

        assertTrue(loaded)
        assertEquals("search-landing", viewModel.pageLandingRequest.targetPage)
        // The list collects every request the observer receives, so only the last one, the one
        // made for the query, is checked.
        assertEquals("search-results", requests.last().targetPage)
        assertEquals("saga", requests.last().contentFiltersMap["contentFilter[query]"])
    }
}
