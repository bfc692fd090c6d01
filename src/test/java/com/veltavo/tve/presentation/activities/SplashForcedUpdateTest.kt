package com.veltavo.tve.presentation.activities

import android.content.Intent
import com.google.gson.JsonObject
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class SplashForcedUpdateTest {

    // The content server's config asks for a newer app (9.0.0) than this one (3.53.0).
    @get:Rule
    val app = StartedApp(StartedApp.dataWith {
        StartedApp.resource(this, "CFG-1").getAsJsonObject("attributes").getAsJsonObject("config")
            .add("versions", JsonObject().apply { addProperty("minimumVersion", "9.0.0") })
    })

    // A too-old app stays on the splash, which asks for the update; its button opens the app's store page.
    @Test
    fun aTooOldAppShowsTheUpdateMessageAndItsButtonOpensTheStorePage() {
        val splash = app.open()
        assertEquals(
            listOf("A new version of the app is available. Please update to continue.", "Update"),
            app.waitFor { app.visibleTexts(splash).takeIf { it.isNotEmpty() } }
        )
        app.click(splash.window.decorView, "Update")
        val store = shadowOf(splash).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.veltavo.ahcgo", store.dataString)
    }
}
