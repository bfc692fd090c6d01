package com.veltavo.tve

import com.veltavo.luna.mobile.presentation.PageModalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Starts the app the way Android would, with Robolectric as the host (StartedApp), and prints the
 * visible texts of the screen it ends on, one a line.
 */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class AppStartTest {

    @get:Rule
    val app = StartedApp()

    @Test
    fun theLauncherOpensTheFirstPageFromTheContentServer() {
        val activity = app.launch()
        val texts = app.visibleTexts(activity)
        texts.forEach(::println)
        // The home page's poster cards, each with its own show's title from the content server's
        // data, above the nav bar.
        assertTrue(texts.containsAll(listOf("The Sea", "Evening News", "Home", "Account")))
        // The home page is asked for by its route, under the content server's routes path.
        assertTrue(app.server.receivedRequests.any { it.startsWith("GET /cms/routes/home?") })
        // A tap on "The Sea" card opens its show page (its show hero: My List button, channel, title, watch button;
        // then its episodes) in the modal page activity.
        val modal = app.tap(activity, "The Sea")
        assertTrue(modal is PageModalActivity)
        val show = app.waitFor { app.visibleTexts(modal!!).takeIf { "Kelp Forests" in it } }!!
        assertEquals(listOf("My List", "Veltavo One", "The Sea", "Watch Now"), show.take(4))
        assertTrue(show.containsAll(listOf("Coral Reefs", "Deep Trenches", "Kelp Forests")))
    }
}
