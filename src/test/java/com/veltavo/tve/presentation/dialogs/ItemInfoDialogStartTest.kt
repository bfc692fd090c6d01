package com.veltavo.tve.presentation.dialogs

import android.view.View
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.veltavo.ahcgo.R
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class ItemInfoDialogStartTest {

    // The config lets the user remove items from the home page's latest videos, the stand-in's rail of
    // the user's videos in progress: the rail gets the content-grid component, which allows removal
    // (the stand-in keeps one component per id, so the shows grid takes the same card template), and
    // its Coral Reefs item a delete link.
    @get:Rule
    val app = StartedApp(StartedApp.dataWith {
        StartedApp.resource(this, "CFG-1").getAsJsonObject("attributes").getAsJsonObject("config").getAsJsonObject("features")
            .add("continueWatchingRemoval", JsonParser.parseString("""{ "enabled": true, "linkAlias": "latest-videos" }"""))
        StartedApp.resource(this, "content-grid").add("attributes",
            JsonParser.parseString("""{ "templateId": "standard-secondary", "customAttributes": { "allowRemoval": "true" } }"""))
        StartedApp.resource(this, "COL-LATEST").getAsJsonObject("relationships")
            .add("component", JsonParser.parseString("""{ "data": { "type": "component", "id": "content-grid" } }"""))
        StartedApp.resource(this, "CI-3").add("meta", JsonObject().apply { addProperty("delete", "/users/me/continueWatching/VID-1") })
    })

    // The user watches Coral Reefs and comes back home (the Home tab reloads the page): the rail of
    // videos in progress holds it. A card's info button opens the dialog with the item's texts and
    // labelled actions; the removal closes it and takes the item off the rail for good.
    @Test
    fun aRemovedItemStaysOffTheRail() {
        val main = app.launch()
        main.window.decorView.clickInCard("The Sea", R.id.clickableContainer)
        val show = app.start(app.waitFor { shadowOf(main).nextStartedActivity }!!)
        app.waitFor { app.visibleTexts(show).takeIf { "Coral Reefs" in it } }
        val player = app.tap(show, "Coral Reefs")!!
        app.waitFor { app.server.receivedRequests.firstOrNull { it.startsWith("POST /playback/report/video/VID-1") } }!!
        app.back(player)
        app.back(show)
        app.click(main.findViewById(com.veltavo.luna.mobile.R.id.luna_nav_bar), "Home")
        main.window.decorView.clickInCard("Coral Reefs", R.id.kebabIcon)
        val dialog = app.waitFor { main.supportFragmentManager.findFragmentByTag(ItemInfoDialog.tag()) as? ItemInfoDialog }!!
        val texts = app.waitFor { app.visibleTexts(dialog.requireView()).takeIf { it.isNotEmpty() } }!!
        assertTrue(texts.toString(), texts.containsAll(listOf("S1 E1", "Coral Reefs", "Watch Now", "Remove")))

        app.click(dialog.requireView(), "Remove")
        // The content server removes it, the dialog closes, and the rail's collection, asked for again
        // once the item has left it, no longer lists it.
        app.waitFor { app.server.receivedRequests.dropWhile { it != "DELETE /users/me/continueWatching/VID-1" }
            .firstOrNull { it.startsWith("GET /cms/collections/COL-LATEST") } }!!
        val settled = System.currentTimeMillis() + 2000
        app.waitFor { true.takeIf { System.currentTimeMillis() > settled } }
        assertFalse(dialog.isAdded)
        assertEquals(emptyList<View>(), main.window.decorView.findViewsWith("Coral Reefs"))
    }

    /** Clicks the view with [id] in the card that shows [text], once it shows. */
    private fun View.clickInCard(text: String, id: Int) {
        val card = app.waitFor { findViewsWith(text).firstOrNull() }!!
        generateSequence(card) { it.parent as? View }.first { it.findViewById<View>(id) != null }.findViewById<View>(id).performClick()
    }

    private fun View.findViewsWith(text: String) =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.filter { it.isShown }
}
