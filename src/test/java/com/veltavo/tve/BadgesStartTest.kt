package com.veltavo.tve

import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Badges from the app's start, on a copy of the data whose config turns badging on and in which Coral Reefs is new. */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class BadgesStartTest {

    @get:Rule
    val app = StartedApp(StartedApp.dataWith {
        StartedApp.resource(this, "CFG-1").getAsJsonObject("attributes").getAsJsonObject("config").getAsJsonObject("features")
            .add("badging", JsonParser.parseString("""{ "enabled": true }"""))
        StartedApp.resource(this, "VID-1").getAsJsonObject("attributes").addProperty("isNew", true)
    })

    // The Sea's page shows one badge, on the new episode's row, with its label.
    @Test
    fun aNewEpisodesRowShowsItsBadgesLabel() {
        val show = app.tap(app.launch(), "The Sea")!!
        val texts = app.waitFor { app.visibleTexts(show).takeIf { "New" in it } } ?: error(app.visibleTexts(show).toString())
        assertEquals(texts.toString(), 1, texts.count { it == "New" })
    }
}
