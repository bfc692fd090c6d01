/*
 * Runs LicenseRequestCallback against a local HTTP server to check two things: a Widevine key
 * request is posted to the license URL of the DRM item, carrying its token, and a failing status
 * ends in an exception. The server records each request and answers with a fixed three-byte body
 * and the status held in a field, which a test may change before calling.
 */
package com.veltavo.drm

import android.app.Application
import com.sun.net.httpserver.HttpServer
import com.veltavo.videoplayer.common.contentmodel.PlayerItemDrm
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.MediaDrmCallbackException
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import java.net.InetSocketAddress
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LicenseRequestCallbackTest {
    private lateinit var server: HttpServer
    private var status = 200
    private val received = mutableListOf<Triple<String, String?, List<Byte>>>()

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port; callback() reads the port back from the
        // server, so the license URL always matches it.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/license") { exchange ->
            val body = exchange.requestBody.readBytes()
            // The handler runs on the server's own thread, so writes to the shared list are
            // locked.
            synchronized(received) {
                received += Triple(exchange.requestMethod, exchange.requestHeaders.getFirst("PreAuthorization"), body.toList())
            }
            val answer = byteArrayOf(9, 8, 7)
            exchange.sendResponseHeaders(status, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun callback() = LicenseRequestCallback(
        PlayerItemDrm(
            drmToken = "token-1",
            drmEnabled = true,
            widevineLicenseUrl = "http://127.0.0.1:${server.address.port}/license"
        ),
        HttpMediaDrmCallback(null, DefaultHttpDataSource.Factory()),
        OkHttpClient()
    )

    @Test
    fun postsTheKeyRequestWithThePreAuthorizationTokenAndReturnsTheLicense() {
        // The key request names another URL; the recorded request below shows that the item's
        // license URL is the one used.
        val license = callback().executeKeyRequest(
            C.WIDEVINE_UUID,
            ExoMediaDrm.KeyRequest(byteArrayOf(1, 2, 3), "http://ignored.invalid/")
        )

        assertArrayEquals(byteArrayOf(9, 8, 7), license)
        assertEquals(listOf(Triple("POST", "token-1", listOf<Byte>(1, 2, 3))), received)
    }

    @Test
    fun aRefusedLicenseRequestThrowsWithTheHttpCode() {
        // Set before the call because the handler reads the field on each request.
        status = 403
        try {
            callback().executeKeyRequest(C.WIDEVINE_UUID, ExoMediaDrm.KeyRequest(byteArrayOf(1), ""))
            fail("expected MediaDrmCallbackException")
        } catch (e: MediaDrmCallbackException) {
            // The HTTP code reaches the caller as a LicenseResponseException wrapped in
            // ExoPlayer's MediaDrmCallbackException.
            assertEquals(403, (e.cause as LicenseResponseException).code)
        }
    }
}
