/*
 * Hosts SearchFragment on a bare activity, with Luna initialized against the sonic rule's server.
 * A ConfigStore's navigation entry names the landing and results pages. Koin supplies the search
 * view model and the toolbar's cast button view model. waitForPage polls the child container's
 * LunaPageFragment and reads its target page from the fragment arguments. This lets the test wait
 * first for the landing page, then for the results page after text is typed, and finally check the
 * query carried in that page's request.
 */
package com.veltavo.tve.presentation.fragments

import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.veltavo.ahcgo.R
import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.SonicStandInRule
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.mobile.presentation.LunaPageFragment
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import com.veltavo.luna.presentation.models.PageFragmentArgs
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.GetSearchTargetLinksUseCase
import com.veltavo.tve.eventmanager.TrackerRegistry
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventTrigger
import com.veltavo.tve.eventmanager.screeneventtriggers.ScreenEventTriggerImpl
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.cast.CastContextProvider
import com.veltavo.tve.eventmanager.componenteventtriggers.CastStateListener2
import com.veltavo.tve.presentation.viewmodel.CastButtonViewModel
import com.veltavo.tve.presentation.viewmodel.SearchViewModel
import org.junit.Rule
import org.mockito.Mockito.mock
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The search tab shows the config's landing page, and a typed query the results page asked with that query. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class SearchFragmentTest {

    @get:Rule
    val sonic = SonicStandInRule()

    @Test
    fun aQueryOpensTheResultsPageWithIt() {
        // Page fragments load through Luna, so it is initialized against the rule's server first.
        LunaInitializerTest.initOn(sonic.server)
        val store = ConfigStore(Gson()).apply {
            updateConfig(LunaConfig.from(SConfig().apply {
                id = "cfg-1"; name = "android-app"
                // searchLanding and searchResults name the two target pages the test waits for.
                config = mapOf("navigation" to mapOf("searchLanding" to "home", "searchResults" to "search-results"))
            }))
        }
        // One real EventTracker is shared by the view model and the error trigger.
        val tracker = EventTracker()
        startKoin { modules(module {
            // The toolbar's cast button, with no cast context on this host.
            viewModel { CastButtonViewModel(mock(CastContextProvider::class.java), mock(CastStateListener2::class.java)) }
            viewModel { SearchViewModel(GetSearchTargetLinksUseCase(store), tracker, ScreenEventTriggerImpl(ErrorEventTrigger(tracker)), TrackerRegistry()) }
        }) }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val search = SearchFragment()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, search).commitNow()

        assertEquals("home", waitForPage(search) { it == "home" })
        // Setting the text alone leads to the results page; no submit action is performed.
        host.findViewById<EditText>(R.id.searchTextView).setText("sea")
        assertEquals("search-results", waitForPage(search) { it == "search-results" })
        // The query is read back from the arguments of the page fragment now in the container.
        val request = PageFragmentArgs.fromBundle(search.childFragmentManager.findFragmentById(R.id.fragment_container)!!.requireArguments()).pageLoadRequest
        // The typed text appears under the contentFilter[query] key of the request's filters.
        assertEquals("sea", request.contentFiltersMap["contentFilter[query]"])
    }

    /** The target page of the page fragment in the results container, once [done] holds (up to 10 s). */
    private fun waitForPage(search: SearchFragment, done: (String?) -> Boolean): String? {
        // Holds the last target seen. It is returned even if done never holds, so a failing
        // assertion shows which page was there.
        var target: String? = null
        repeat(200) {
            // Advances the main looper's clock by 50 ms, running posted work, before the container
            // is inspected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val page = search.childFragmentManager.findFragmentById(R.id.fragment_container) as? LunaPageFragment
            // The target stays null while the container is empty or holds a fragment of another
            // kind.
            target = page?.let { PageFragmentArgs.fromBundle(it.requireArguments()).pageLoadRequest.targetPage }
            if (done(target)) return target
            // The real 50 ms sleep over at most 200 rounds gives background work up to about 10 s.
            Thread.sleep(50)
        }
        return target
    }
}
