package com.veltavo.tve.presentation.fragments

import android.widget.EditText
import com.veltavo.ahcgo.R
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class SearchStartTest {

    @get:Rule
    val app = StartedApp()

    // The search tab shows the landing page (the popular shows); "sea" lists the matching show and
    // videos from the content server; "zzzz" matches nothing, and the landing page comes back.
    @Test
    fun aSearchListsItsMatchesAndOneWithoutMatchesBringsBackTheLandingPage() {
        val main = app.launch()
        app.click(main.window.decorView, "Search")
        assertTrue(app.waitFor { app.visibleTexts(main).takeIf { "Evening News" in it } } != null)
        val query = main.findViewById<EditText>(R.id.searchTextView)
        query.setText("sea")
        val results = app.waitFor { app.visibleTexts(main).takeIf { "Kelp Forests" in it } }!!
        assertTrue(results.containsAll(listOf("The Sea", "Coral Reefs", "Kelp Forests")))
        assertFalse("Evening News" in results)
        query.setText("zzzz")
        assertTrue(app.waitFor { app.visibleTexts(main).takeIf { "Evening News" in it } } != null)
    }
}
