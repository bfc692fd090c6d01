/*
 * Checks how the deep link manager turns view intents into routes through its ordered list of
 * matchers and parsers, and how the route it holds, together with token expiry, decides its
 * status.
 */
package com.veltavo.tve.deeplink

import android.app.Application
import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeepLinkManagerTest {
    /**
     * The order of this list decides which matcher gets a link first, which the https test relies
     * on.
     */
    private val manager = DeepLinkManager(
        listOf(HomeDeeplinkMatcher(), HomeDeepLinkParser(), ShowDeeplinkMatcher(), VideoDeeplinkMatcher())
    )

    /**
     * Each link is wrapped in an ACTION_VIEW intent before it is handed to onNewIntent.
     */
    private fun open(link: String) = manager.onNewIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)))

    @Test
    fun keepsTheFirstMatchingRouteUntilCleared() {
        open("tve://show")
        assertEquals(DeepLinkRoute(url = "/show", name = "show", canRoute = false), manager.route)
        assertEquals(DeepLinkStatus.ROUTE, manager.getStatus(expiredToken = true))

        // A live link becomes a video route, and its last segment is kept separately in
        // DeeplinkState.currentPath.
        open("tve://live/abc/season-2")
        assertEquals(DeepLinkRoute(url = "/video/abc", name = "video/abc", canRoute = true), manager.route)
        assertEquals("season-2", DeeplinkState.currentPath)

        manager.clearRoute()
        assertNull(manager.route)
        // With no route held, the status depends on the token: NO_ROUTE when it is valid and
        // UNDEFINED when it is expired.
        assertEquals(DeepLinkStatus.NO_ROUTE, manager.getStatus(expiredToken = false))
        assertEquals(DeepLinkStatus.UNDEFINED, manager.getStatus(expiredToken = true))
    }

    @Test
    fun anHttpsPageLinkIsTakenBeforeTheVideoMatcher() {
        // The https home link yields the same page-style route as a tve link, not the video
        // matcher's.
        open("https://example.com/home")
        assertEquals(DeepLinkRoute(url = "/home", name = "home", canRoute = false), manager.route)

        // With one segment past home, the link no longer takes the page route. The host and full
        // path become a routable url instead.
        open("https://example.com/home/x")
        assertEquals(DeepLinkRoute(url = "/example.com/home/x", name = "example.com/home/x", canRoute = true), manager.route)
    }
}
