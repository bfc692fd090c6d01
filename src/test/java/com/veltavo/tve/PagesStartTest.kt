package com.veltavo.tve

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.mobile.presentation.PageModalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * Luna's pages from the app's start on the shipped stand-in data: the tabbed "Shows" page in the
 * nav bar, the home page's second page of rails, a failing page's error overlay and the cards' texts.
 */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class PagesStartTest {

    @get:Rule
    val app = StartedApp()

    private fun Activity.page(): View = findViewById(com.veltavo.luna.mobile.R.id.luna_main_container)

    private fun Activity.waitForText(text: String): List<String> =
        app.waitFor { app.visibleTexts(page()).takeIf { text in it } } ?: error("\"$text\" not shown in ${app.visibleTexts(page())}")

    // The tabbed page shows its link tabs and its default tab's rail; a tapped tab shows its own rail
    // in place of the other's. Tabs tapped in quick succession, each while the one before loads its
    // rail, end on the last tab's rail.
    @Test
    fun theTabbedPageShowsTheRailOfTheSelectedTab() {
        val main = app.launch()
        app.click(main.window.decorView, "Shows")
        val nature = main.waitForText("The Sea")
        assertTrue(nature.toString(), nature.containsAll(listOf("News", "Nature")) && "Evening News" !in nature)
        app.click(main.page(), "News")
        val news = main.waitForText("Evening News")
        assertTrue(news.toString(), "The Sea" !in news)
        // The page settles (its next page of items comes in), then three quick taps.
        repeat(40) { app.waitFor { Unit } }
        listOf("Nature", "News", "Nature").forEach { app.click(main.page(), it) }
        val last = main.waitForText("The Sea")
        assertTrue(last.toString(), "Evening News" !in last)
    }

    /** Wild Coasts' show page, from the Shows tab. */
    private fun showPage(): Activity {
        val main = app.launch()
        app.click(main.window.decorView, "Shows")
        main.waitForText("Wild Coasts")
        return app.tap(main, "Wild Coasts")!!
    }

    private fun Activity.waitForShown(text: String, scroll: Boolean = false): List<String> =
        app.waitFor { if (scroll) scrollToEnd(window.decorView); app.visibleTexts(this).takeIf { text in it } }
            ?: error("\"$text\" not shown in ${app.visibleTexts(this)}")

    /** The user scrolls each vertical list under [view] to its end. */
    private fun scrollToEnd(view: View) {
        if (view is RecyclerView && view.layoutManager?.canScrollVertically() == true) view.adapter?.let { view.scrollToPosition(it.itemCount - 1) }
        else if (view is android.view.ViewGroup) (0 until view.childCount).forEach { scrollToEnd(view.getChildAt(it)) }
    }

    // With two page items a page (the config's page size), the show page's third rail comes with its
    // second page once the user reaches the end of the first.
    @Test
    fun theNextPageOfRailsLoadsAtTheEndOfThePage() {
        val page = showPage()
        val first = page.waitForShown("Cliffs")
        assertTrue(first.toString(), first.containsAll(listOf("Start Series", "Episodes")))
        page.waitForShown("More to watch", scroll = true)
    }

    // The videos rail's items have no titles of their own: the cards show their videos' names.
    @Test
    fun videoCardsShowTheirVideosNames() {
        val texts = showPage().waitForShown("Kelp Forests", scroll = true)
        assertTrue(texts.toString(), texts.containsAll(listOf("More to watch", "Deep Trenches")))
    }

    // A link to a page the server doesn't have opens the error overlay; its retry loads the page again.
    @Test
    fun aPageThatFailsToLoadShowsTheErrorOverlayWithRetry() {
        val main = app.launch()
        app.click(main.window.decorView, "Shows")
        main.waitForText("Nature")
        app.click(main.page(), "News")
        main.waitForText("News archive")
        val modal = app.tap(main, "News archive")
        assertTrue(modal is PageModalActivity)
        val texts = app.waitFor { app.visibleTexts(modal!!).takeIf { "Try again" in it } }
        assertNotNull(app.visibleTexts(modal!!).toString(), texts)
        val retry = retryButton(modal)!!
        app.click(modal.window.decorView, "Try again")
        // The retried load fails again: a new overlay takes the place of the first.
        val again = app.waitFor { retryButton(modal).takeIf { it !== retry } }
        assertNotSame(retry, again)
    }

    // A card whose link has no route opens nothing, and the main screen stays on its tab.
    @Test
    fun aCardWithoutARouteKeepsTheTab() {
        val main = app.launch()
        app.click(main.window.decorView, "Shows")
        main.waitForText("Nature")
        app.click(main.page(), "News")
        main.waitForText("Coming soon")
        app.click(main.page(), "Coming soon")
        // A tab switch would show within these two seconds of the main looper.
        repeat(40) { app.waitFor { Unit } }
        val texts = app.visibleTexts(main.page())
        assertTrue(texts.toString(), "Coming soon" in texts && "Search is not available right now." !in texts)
    }

    // A show's page: the show filter shows its first tab only; the season picker lists the first
    // season's episodes, by name, under "Season 1", and a chosen season's episodes under its own label.
    @Test
    fun theSeasonPickerListsTheChosenSeasonsEpisodes() {
        val modal = showPage()
        val first = app.waitFor { app.visibleTexts(modal).takeIf { "Cliffs" in it } } ?: error(app.visibleTexts(modal).toString())
        assertTrue(first.toString(), first.containsAll(listOf("Episodes", "Clips", "Season 1", "Season 2", "Dunes")))
        assertTrue(first.toString(), "Estuaries" !in first && "Coast trailer" !in first)
        app.click(modal.window.decorView, "Season 2")
        val second = app.waitFor { app.visibleTexts(modal).takeIf { "Estuaries" in it } } ?: error(app.visibleTexts(modal).toString())
        assertTrue(second.toString(), "Cliffs" !in second)
        fun selected(text: String) = views(modal.window.decorView, text).any { label -> generateSequence(label) { it.parent as? View }.take(3).any { it.isSelected } }
        assertTrue(selected("Season 2") && !selected("Season 1"))
    }

    // The show page's hero and cards show no badge for items that aren't new.
    @Test
    fun cardsAndHeroesShowNoEmptyBadge() {
        val page = showPage()
        page.waitForShown("Deep Trenches", scroll = true)
        val badges = ArrayList<View>().also { collect(page.window.decorView, com.veltavo.ahcgo.R.id.customBadge, it) }
        assertTrue(badges.size >= 3)
        assertTrue(badges.none { it.isShown })
    }

    private fun collect(view: View, id: Int, into: MutableList<View>) {
        if (view.id == id) into += view
        if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), id, into) }
    }

    private fun retryButton(activity: Activity) =
        views(activity.window.decorView, "Try again").firstOrNull { (it as android.widget.TextView).text.toString() == "Try again" }

    private fun views(root: View, text: String) =
        ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.filter { it.isShown }
}
