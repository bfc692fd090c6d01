package com.veltavo.tve.player

import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Playback from the app's start on a copy of the stand-in data whose stream can't be loaded (streamSeconds 0: 404). */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class PlaybackErrorStartTest {

    @get:Rule
    val app = StartedApp(StartedApp.dataWith { addProperty("streamSeconds", 0) })

    @Test
    fun anUnplayableStreamEndsInTheErrorViewWithRetryAfterTheRetriesAndThePlaylistReload() {
        val page = app.openEpisode("Coral Reefs")
        assertNotNull(app.waitFor { app.visibleTexts(page).takeIf { "Retry" in it } })
        // Three re-prepares after the first error, then the playlist loaded the item again (its
        // playback info asked for a second time) and its error showed.
        assertEquals(2, app.server.receivedRequests.count { it == "POST /playback/v3/videoPlaybackInfo" })
    }
}
