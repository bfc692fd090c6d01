package com.veltavo.tve.presentation.dialogs

import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.veltavo.ahcgo.R
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class ItemInfoDialogStartTest {

    // The config lets the user remove items from the home page's latest videos: the rail gets the
    // content-grid component, which allows removal (the stand-in keeps one component per id, so the
    // shows grid takes the same card template), and its first video a route and a delete link.
    @get:Rule
    val app = StartedApp(StartedApp.dataWith {
        StartedApp.resource(this, "CFG-1").getAsJsonObject("attributes").getAsJsonObject("config").getAsJsonObject("features")
            .add("continueWatchingRemoval", JsonParser.parseString("""{ "enabled": true, "linkAlias": "latest-videos" }"""))
        StartedApp.resource(this, "content-grid").add("attributes",
            JsonParser.parseString("""{ "templateId": "standard-secondary", "customAttributes": { "allowRemoval": "true" } }"""))
        StartedApp.resource(this, "COL-LATEST").getAsJsonObject("relationships")
            .add("component", JsonParser.parseString("""{ "data": { "type": "component", "id": "content-grid" } }"""))
        StartedApp.resource(this, "CI-3").add("meta", JsonObject().apply { addProperty("delete", "/users/me/continueWatching/VID-1") })
        StartedApp.resource(this, "VID-1").getAsJsonObject("relationships")
            .add("routes", JsonParser.parseString("""{ "data": [ { "type": "route", "id": "RTE-VID-1" } ] }"""))
        getAsJsonArray("resources").add(JsonParser.parseString("""{ "type": "route", "id": "RTE-VID-1", "attributes": { "url": "/video/the-sea/coral-reefs" } }"""))
    })

    // A card's info button opens the dialog with the item's texts and labelled actions; the content
    // server refuses to remove a video the user has not watched, and the dialog says so and stays.
    @Test
    fun theDialogShowsTheItemAndARefusedRemovalsError() {
        val main = app.launch()
        val card = app.waitFor { main.window.decorView.findViewsWith("Coral Reefs").firstOrNull() }!!
        generateSequence(card) { it.parent as? View }.first { it.findViewById<View>(R.id.kebabIcon) != null }
            .findViewById<View>(R.id.kebabIcon).performClick()
        val dialog = app.waitFor { main.supportFragmentManager.findFragmentByTag(ItemInfoDialog.tag()) as? ItemInfoDialog }!!
        val texts = app.waitFor { app.visibleTexts(dialog.requireView()).takeIf { it.isNotEmpty() } }!!
        assertTrue(texts.toString(), texts.containsAll(listOf("S1 E1", "Coral Reefs", "Watch Now", "Remove")))

        app.click(dialog.requireView(), "Remove")
        val toast = app.waitFor { ShadowToast.getLatestToast() }!!
        assertEquals("No continue watching VID-1", toast.view!!.findViewById<TextView>(R.id.message).text.toString())
        assertTrue(dialog.isAdded)
    }

    private fun View.findViewsWith(text: String) =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.filter { it.isShown }
}
