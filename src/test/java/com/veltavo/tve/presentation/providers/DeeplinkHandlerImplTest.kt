/*
 * Checks that handing an activity a view intent sets that intent on the activity and leaves the
 * deep-link manager holding the matched route. A real DeepLinkManager with three matchers is
 * registered as a Koin single, so DeeplinkHandlerImpl, built with no arguments, reaches it through
 * Koin. tearDown stops Koin after each test.
 */
package com.veltavo.tve.presentation.providers

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import com.veltavo.tve.deeplink.DeepLinkManager
import com.veltavo.tve.deeplink.DeepLinkRoute
import com.veltavo.tve.deeplink.HomeDeeplinkMatcher
import com.veltavo.tve.deeplink.ShowDeeplinkMatcher
import com.veltavo.tve.deeplink.VideoDeeplinkMatcher
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeeplinkHandlerImplTest {

    /**
     * Stops the Koin context the test started, so a later startKoin in the same process does not
     * find one already running.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun theLinkAnActivityIsOpenedWithBecomesThePendingRoute() {
        val manager = DeepLinkManager(listOf(HomeDeeplinkMatcher(), ShowDeeplinkMatcher(), VideoDeeplinkMatcher()))
        startKoin { modules(module { single { manager } }) }
        val activity = Robolectric.buildActivity(Activity::class.java).create().get()
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("tve://live/abc"))

        DeeplinkHandlerImpl().handleIntent(activity, intent)

        assertSame(intent, activity.intent)
        // The live link must resolve to the video route for the same id, with canRoute true and
        // the name being the url without its leading slash.
        assertEquals(DeepLinkRoute(url = "/video/abc", name = "video/abc", canRoute = true), manager.route)
    }
}
