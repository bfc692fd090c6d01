package com.veltavo.tve

import android.app.Activity
import android.view.View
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
    // in place of the other's.
    @Test
    fun theTabbedPageShowsTheRailOfTheSelectedTab() {
        val main = app.launch()
        app.click(main.window.decorView, "Shows")
        val nature = main.waitForText("The Sea")
        println(nature)
        assertTrue(nature.toString(), nature.containsAll(listOf("News", "Nature")) && "Evening News" !in nature)
        app.click(main.page(), "News")
        val news = main.waitForText("Evening News")
        println(news)
        assertTrue(news.toString(), "The Sea" !in news)
    }

    // With two page items a page (the config's page size), home's third rail comes with its second
    // page once the user reaches the end of the first.
    @Test
    fun theNextPageOfRailsLoadsAtTheEndOfThePage() {
        val main = app.launch()
        val texts = main.waitForText("More episodes")
        println(texts)
        assertTrue(texts.toString(), texts.containsAll(listOf("The Sea", "Evening News")))
    }

    // The videos rail's items have no titles of their own: the cards show their videos' names.
    @Test
    fun videoCardsShowTheirVideosNames() {
        val main = app.launch()
        val texts = main.waitForText("More episodes")
        assertTrue(texts.toString(), texts.containsAll(listOf("Deep Trenches", "Kelp Forests")))
    }

    // The cards and the show page's hero show no badge for items that aren't new.
    @Test
    fun cardsAndHeroesShowNoEmptyBadge() {
        val main = app.launch()
        main.waitForText("Deep Trenches")
        val cardBadges = ArrayList<View>().also { collect(main.page(), com.veltavo.ahcgo.R.id.customBadge, it) }
        assertTrue(cardBadges.isNotEmpty())
        assertTrue(cardBadges.none { it.isShown })
        val modal = app.tap(main, "The Sea")!!
        app.waitFor { app.visibleTexts(modal).takeIf { "Start Series" in it } }
        val badges = ArrayList<View>()
        collect(modal.window.decorView, com.veltavo.ahcgo.R.id.customBadge, badges)
        assertTrue(badges.isNotEmpty())
        assertTrue(badges.none { it.isShown })
    }

    private fun collect(view: View, id: Int, into: MutableList<View>) {
        if (view.id == id) into += view
        if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it), id, into) }
    }

    private fun views(root: View, text: String) =
        ArrayList<View>().also { root.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.filter { it.isShown }
}
