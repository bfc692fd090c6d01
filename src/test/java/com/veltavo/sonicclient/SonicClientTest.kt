/*
 * Tests SonicClient against a local HTTP server loaded from its default data file. A new server
 * starts with each test instance and is closed afterwards. The client stores tokens in a
 * SonicTokenHandler, and meta data from responses is appended to metas through the handler. Most
 * tests call getToken first so later requests are authorised; the failure test makes one call
 * before that to provoke a 401. State set in one call, such as favourites and progress, is read
 * back by later calls on the same server.
 */
package com.veltavo.sonicclient

import android.app.Application
import com.veltavo.luna.data.SonicTokenHandler
import com.veltavo.sonicclient.handlers.SonicMetaHandler
import com.veltavo.sonicclient.model.SMeta
import com.veltavo.sonicclient.model.SUserPlayerAttributesV2Update
import com.veltavo.sonicclient.model.SVideoPlaybackInfo
import com.veltavo.sonicclient.rx.SonicException
import io.reactivex.Observable
import java.net.URLDecoder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.sonic.SonicServerStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SonicClientTest {
    private val server = SonicServerStandIn.start(SonicServerStandIn.defaultDataFile())
    private val tokenHandler = SonicTokenHandler()
    private val metas = mutableListOf<SMeta>()
    private val metaHandler = object : SonicMetaHandler {
        override fun metaObservable(): Observable<SMeta> = Observable.fromIterable(metas)
        // Metas are kept in arrival order, and metaObservable replays the list as it is at
        // subscription time.
        override fun handleMeta(meta: SMeta) {
            metas += meta
        }
    }
    /**
     * Logging, the cache directory and the Adobe token handler are all null, so only the Sonic
     * token path is in play.
     */
    private val client = SonicClient.create(
        isDebug = false,
        baseUrl = server.baseUrl,
        tokenHandler = tokenHandler,
        sonicMetaHandler = metaHandler,
        sonicLog = null,
        params = SonicClient.Params(
            sonicRealm = "veltavo-realm", clientId = "android", appName = "veltavo", appVersionName = "1.0",
            deviceId = "device-1", configName = "android-app", osName = "Android"
        ),
        cacheDir = null,
        adobeTokenHandler = null
    )

    @After
    fun stopServer() = server.close()

    @Test
    fun getsAnAnonymousTokenThenAPageWithItsCollectionsAndTheSiteMeta() {
        val token = client.getToken().blockingGet()
        // The token returned by getToken is also stored in the handler that later requests use.
        assertEquals(token.token, tokenHandler.getToken())

        val page = client.getPage("home").blockingGet()

        assertEquals(listOf("Popular shows", "Latest videos"), page.items!!.map { it.collection!!.title })
        assertEquals(listOf("The Sea", "Evening News"), page.items!![0].collection!!.items!!.map { it.show!!.name })
        // Loading the page also delivered an SMeta to the meta handler, and the newest one is
        // checked.
        assertEquals(SMeta("veltavo-it", "it"), metas.last())
    }

    @Test
    fun favouritesAndProgressAreKeptForTheSession() {
        client.getToken().blockingGet()
        client.addFavorite("video", "VID-1").blockingAwait()
        client.reportVideoPlayback(true, "VID-1", 90_000L).blockingGet()

        val video = client.getVideo("VID-1").blockingFirst()
        assertTrue(video.isFavorite!!)
        assertEquals(90_000L, video.viewingHistory!!.position)

        client.removeFavorite("video", "VID-1").blockingAwait()
        assertFalse(client.getVideo("VID-1").blockingFirst().isFavorite!!)
    }

    @Test
    fun failuresArriveAsSonicExceptionsWithTheirStatus() {
        // The blocking call rethrows the error as a SonicException carrying the HTTP status: 401
        // before any token and 404 for an unknown show once authorised.
        assertEquals(401, assertThrows(SonicException::class.java) { client.getMeFlowable().blockingFirst() }.statusCode)
        client.getToken().blockingGet()
        assertEquals(404, assertThrows(SonicException::class.java) { client.getShow("SHW-404").blockingGet() }.statusCode)
    }

    @Test
    fun aSearchSendsEachOfItsSortFields() {
        client.getToken().blockingGet()

        // The query is empty, there are two sort fields (the second prefixed with "-"), and there
        // is one filter.
        client.searchVideos("", listOf("seasonNumber", "-episodeNumber"), mapOf("show.id" to "SHW-1")).blockingFirst()

        // The request line is URL-decoded, so the check does not depend on how the comma is
        // encoded.
        val search = URLDecoder.decode(server.receivedRequests.last { it.startsWith("GET /content/videos") }, "UTF-8")
        // The sort fields are sent comma-joined in their given order, with the "-" prefix kept.
        assertTrue(search, search.contains("sort=seasonNumber,-episodeNumber"))
    }

    @Test
    fun aRefusedPlaybackTravelsWithItsVideo() {
        client.getToken().blockingGet()

        val response = client.getPlaybackInfo(SVideoPlaybackInfo.getInstance("VID-2", null, null)).blockingFirst()

        // A refused playback does not fail the call: the response carries the 403 in
        // playback.exception next to the video's own data.
        assertEquals(403, response.playback.exception!!.statusCode)
        assertEquals("Deep Trenches", response.video.name)
    }

    @Test
    fun aMissingPlayerAttributesNamespaceIsCreatedThenPatched() {
        client.getToken().blockingGet()
        // Asking for an absent namespace still returns one with the requested id, "mobile".
        assertEquals("mobile", client.getUserPlayerAttributesV2("mobile").blockingFirst().id)

        val update = SUserPlayerAttributesV2Update(SUserPlayerAttributesV2Update.Audio("it"), null)
        val patched = client.patchPlayerAttributes("mobile", update).blockingFirst()

        // Patching only the audio part with "it" gives audioLanguages of ["it"].
        assertEquals(listOf("it"), patched.audioLanguages)
    }
}
