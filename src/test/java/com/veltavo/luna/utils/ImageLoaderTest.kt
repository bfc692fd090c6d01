/*
 * Runs loadImage against a loopback HTTP server that records each request path and answers 404, so
 * both the URL actually requested and the failed load can be observed. The image view is laid out
 * at 320 by 180 in a set-up activity. The test keeps idling the main looper until the load
 * callback has reported or ten seconds have passed.
 */
package com.veltavo.luna.utils

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress

/** loadImage asks Glide, once the view is laid out, for the image at the view's width and reports a failed load. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ImageLoaderTest {
    /**
     * These are the request paths in arrival order, appended by the server's handler.
     */
    private val requested = mutableListOf<String>()
    // A loopback image host that has no such image.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        // Answers 404 with a response length of -1, which HttpExchange takes to mean no body is
        // sent, and then closes the exchange.
        createContext("/") { requested += it.requestURI.toString(); it.sendResponseHeaders(404, -1); it.close() }
        start()
    }

    @After
    fun tearDown() = server.stop(0)

    @Test
    fun aUrlIsLoadedAtTheViewsWidthAndAFailureIsReported() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val image = ImageView(activity)
        // The 320 px width of these layout params is the width expected in the requested URL as
        // w=320.
        activity.setContentView(image, FrameLayout.LayoutParams(320, 180))
        val results = mutableListOf<Result2>()

        // The server was bound to port 0, so the system chose a free port, which
        // server.address.port reads back.
        image.loadImage(url = "http://127.0.0.1:${server.address.port}/art/show-1.jpg", loadCallback = { results += it })
        val deadline = System.currentTimeMillis() + 10_000
        // Glide delivers its results through the main looper, so the loop idles it repeatedly and
        // sleeps to let the network request progress meanwhile.
        while (results.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        // Exactly one request is expected, for the image path with the view width appended as
        // w=320.
        assertEquals(listOf("/art/show-1.jpg?w=320"), requested)
        assertTrue(results.single() is Result2.Failure)
    }
}
