/*
 * Runs the full application in a fresh process through the StartedApp rule, which launches it,
 * taps text on screen, moves it to the background and exposes the events its server received. Two
 * helpers filter those events by type and read string fields from their payload object. Each test
 * launches the app, acts, backgrounds the app, then waits for the expected events before
 * asserting.
 */
package com.veltavo.tve.eventtracker

import com.google.gson.JsonObject
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/**
 * The started app's analytics events reach the events endpoint its config names (the sonic
 * stand-in keeps what arrives); queued events go out when the user leaves the app.
 */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class AppEventsTest {

    @get:Rule
    val app = StartedApp()

    /**
     * Null when the event has no payload object or has no such field.
     */
    private fun JsonObject.payload(name: String): String? = getAsJsonObject("payload")?.get(name)?.asString

    /**
     * Each received event is a JSON object whose type field names its kind, such as SESSION or
     * BROWSE.
     */
    private fun received(type: String) = app.server.receivedEvents.filter { it.get("type").asString == type }

    @Test
    fun theProcessStartStartsOneTrustAndItsConsentsAreSent() {
        app.launch()
        app.background()

        // The block yields null until a CONSENTS event has arrived.
        val consents = app.waitFor { received("CONSENTS").firstOrNull() }!!
        assertEquals("SET", consents.payload("actionType"))
    }

    @Test
    fun aRunThatOpensHomeAndTapsAShowSendsItsSessionPageViewsImpressionsAndClick() {
        val home = app.launch()
        val show = app.tap(home, "The Sea")!!
        app.waitFor { app.visibleTexts(show).takeIf { it.isNotEmpty() } }
        app.background()

        // Waiting for at least two browses ensures the show page's view has arrived before the
        // counts are checked.
        app.waitFor { received("BROWSE").takeIf { it.size >= 2 } }
        assertEquals(1, received("SESSION").size)
        assertEquals(listOf("home", "show/the-sea"), received("BROWSE").map { it.payload("screenName") })
        val interactions = received("INTERACTION")
        // The home page's two cards, then the show page's hero.
        assertEquals(listOf("The Sea", "Evening News", "The Sea"), interactions.filter { it.payload("action") == "impression" }.map { it.payload("targetText") })
        // The click is the only INTERACTION event without an action field.
        val click = interactions.single { it.payload("action") == null }
        assertEquals("The Sea", click.payload("targetText"))
        // Every received event must carry the session id of the single SESSION event.
        assertTrue(app.server.receivedEvents.all { it.getAsJsonObject("session").get("id") == received("SESSION")[0].getAsJsonObject("session").get("id") })
    }
}
