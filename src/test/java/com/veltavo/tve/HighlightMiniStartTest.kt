package com.veltavo.tve

import com.google.gson.JsonParser
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class HighlightMiniStartTest {

    // Home holds the about page's hero above the latest videos as a highlight-mini grid (the stand-in
    // keeps one component per id, so the content grid takes that template on a copy of the data).
    @get:Rule
    val app = StartedApp(StartedApp.dataWith {
        StartedApp.resource(this, "content-grid").add("attributes", JsonParser.parseString("""{ "templateId": "highlight-mini" }"""))
        StartedApp.resource(this, "COL-LATEST").getAsJsonObject("relationships")
            .add("component", JsonParser.parseString("""{ "data": { "type": "component", "id": "content-grid" } }"""))
        StartedApp.resource(this, "PAG-HOME").getAsJsonObject("relationships").add("items",
            JsonParser.parseString("""{ "data": [ { "type": "pageItem", "id": "PI-4" }, { "type": "pageItem", "id": "PI-2" } ] }"""))
        // The grid lists what is scheduled next, with an hour free between the two.
        listOf("VID-1" to 20, "VID-4" to 22).forEach { (id, hour) ->
            StartedApp.resource(this, id).getAsJsonObject("attributes").apply {
                addProperty("scheduleStart", "2099-01-05T$hour:00:00Z")
                addProperty("scheduleEnd", "2099-01-05T${hour + 1}:00:00Z")
            }
        }
        // The Shows link opens the live-now page instead: the same schedule as a highlight tabbed content.
        StartedApp.resource(this, "tabbed-content").add("attributes", JsonParser.parseString("""{ "templateId": "tabbed-content-highlight" }"""))
        getAsJsonArray("resources").apply {
            add(JsonParser.parseString("""{ "type": "collection", "id": "COL-LIVE", "attributes": { "alias": "live-schedule", "title": "Schedule", "kind": "automatic" },
                "relationships": { "component": { "data": { "type": "component", "id": "tabbed-content" } },
                "items": { "data": [ { "type": "collectionItem", "id": "CI-3" }, { "type": "collectionItem", "id": "CI-4" } ] } } }"""))
            add(JsonParser.parseString("""{ "type": "pageItem", "id": "PI-LIVE", "relationships": { "collection": { "data": { "type": "collection", "id": "COL-LIVE" } } } }"""))
        }
        // The page is marked live-now by its alias (page names are display names).
        StartedApp.resource(this, "PAG-SHOWS").apply {
            getAsJsonObject("attributes").addProperty("alias", "live-now")
            add("relationships", JsonParser.parseString("""{ "items": { "data": [ { "type": "pageItem", "id": "PI-LIVE" } ] } }"""))
        }
        // A Tonight link in the menu opens a page with the hero above a highlight-mini rail that has nothing scheduled.
        getAsJsonArray("resources").apply {
            add(JsonParser.parseString("""{ "type": "collection", "id": "COL-TONIGHT", "attributes": { "alias": "tonight", "title": "Tonight", "kind": "automatic" },
                "relationships": { "component": { "data": { "type": "component", "id": "content-grid" } }, "items": { "data": [] } } }"""))
            add(JsonParser.parseString("""{ "type": "pageItem", "id": "PI-TONIGHT", "relationships": { "collection": { "data": { "type": "collection", "id": "COL-TONIGHT" } } } }"""))
            add(JsonParser.parseString("""{ "type": "page", "id": "PAG-TONIGHT", "attributes": { "alias": "tonight", "title": "Tonight", "name": "Tonight" },
                "relationships": { "items": { "data": [ { "type": "pageItem", "id": "PI-4" }, { "type": "pageItem", "id": "PI-TONIGHT" } ] } } }"""))
            add(JsonParser.parseString("""{ "type": "route", "id": "RTE-TONIGHT", "attributes": { "url": "/tonight" },
                "relationships": { "target": { "data": { "type": "page", "id": "PAG-TONIGHT" } } } }"""))
            add(JsonParser.parseString("""{ "type": "link", "id": "LNK-TONIGHT", "attributes": { "alias": "app-tonight-link", "title": "Tonight", "kind": "Internal", "href": "/tonight" },
                "relationships": { "linkedContentRoutes": { "data": [ { "type": "route", "id": "RTE-TONIGHT" } ] } } }"""))
            add(JsonParser.parseString("""{ "type": "collectionItem", "id": "CI-TONIGHT", "relationships": { "link": { "data": { "type": "link", "id": "LNK-TONIGHT" } } } }"""))
        }
        StartedApp.resource(this, "COL-MENU").getAsJsonObject("relationships").getAsJsonObject("items").getAsJsonArray("data")
            .add(JsonParser.parseString("""{ "type": "collectionItem", "id": "CI-TONIGHT" }"""))
    })

    // The highlight-mini grid's first page renders its videos, and the hero above it; the free hour
    // between the videos is a gap-filler card, which reads "Live".
    @Test
    fun theHighlightMiniGridShowsItsVideosAndAGapFillerBelowTheHero() {
        val main = app.launch()
        val page = main.findViewById<android.view.View>(com.veltavo.luna.mobile.R.id.luna_main_container)
        val texts = app.waitFor { app.visibleTexts(page).takeIf { "Coral Reefs" in it } }
        println(app.visibleTexts(page))
        assertTrue(app.visibleTexts(page).toString(), texts != null && texts.containsAll(listOf("Explore", "News of 14 December", "Live")) &&
            texts.none { it.startsWith("fallback_item") })
    }

    // A page whose highlight-mini rail has nothing scheduled still shows its hero, and the rail a
    // gap-filler card, which reads "Live".
    @Test
    fun aHighlightMiniRailWithNothingScheduledStillShowsThePageBelowTheHero() {
        val main = app.launch()
        app.click(main.window.decorView, "Tonight")
        val page = main.findViewById<android.view.View>(com.veltavo.luna.mobile.R.id.luna_main_container)
        val texts = app.waitFor { app.visibleTexts(page).takeIf { "Explore" in it && "Live" in it } }
        assertTrue(app.visibleTexts(page).toString(), texts != null && "Coral Reefs" !in texts)
    }

    // The live-now page lists a filler up to the first programme, the "Up Next" row, and the
    // schedule with a filler in its free hour, which shows when that hour starts (9 PM).
    @Test
    fun theLiveNowScheduleReadsUpNextAndEachFillerOnceAtItsGapsStart() {
        val main = app.launch()
        app.click(main.window.decorView, "Shows")
        val page = main.findViewById<android.view.View>(com.veltavo.luna.mobile.R.id.luna_main_container)
        val texts = app.waitFor { app.visibleTexts(page).takeIf { "News of 14 December" in it } }.orEmpty()
        println(texts)
        val fillerTimes = texts.indices.filter { texts[it] == "Live" }.map { texts.getOrNull(it + 1) }
        assertTrue(app.visibleTexts(page).toString(), "Up Next" in texts && "upNext" !in texts && fillerTimes.size == 2 && fillerTimes.last() == "9:00 PM")
    }

    // A tap on the live-now page's large card (the live slot up to the first programme) leaves the
    // page showing the schedule.
    @Test
    fun aTapOnTheLiveNowLargeCardKeepsTheScheduleShown() {
        val main = app.launch()
        app.click(main.window.decorView, "Shows")
        val page = main.findViewById<android.view.View>(com.veltavo.luna.mobile.R.id.luna_main_container)
        app.waitFor { app.visibleTexts(page).takeIf { "News of 14 December" in it } }
        app.click(page, "Live")
        val texts = app.waitFor { app.visibleTexts(page).takeIf { "News of 14 December" in it } }
        assertTrue(app.visibleTexts(page).toString(), texts != null && texts.first() == "Live" && "Up Next" in texts)
    }
}
