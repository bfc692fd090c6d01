/*
 * Checks that PlayerEventTrigger, resolved from Koin with eventManagerModule loaded alongside the
 * event tracker modules, turns a learn-more player event into a click payload. The test registers
 * a DiscoveryEventTracker over RecordingHttpService on the Koin EventTracker, sets the current
 * screen and fires the trigger. It then flushes and reads the single click.
 */
package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.tve.eventtracker.RecordingHttpService
import com.veltavo.tve.eventtracker.testDiscoveryEventTracker
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.exceptions.DiscoveryEventsException
import com.veltavo.android.events.interfaces.IDiscoveryEventHandler
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.InteractionClickPayload
import com.veltavo.android.events.payloads.ProductAttributes
import com.veltavo.tve.data.model.DiscoveryEventTrackerAttributes
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.data.model.events.KnownNetworks
import com.veltavo.tve.data.model.events.NetworkTracker
import com.veltavo.tve.eventmanager.di.eventManagerModule
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.authentication.di.authenticationModule
import com.veltavo.tve.eventtracker.browse.di.module as browseModule
import com.veltavo.tve.eventtracker.click.di.clickModule
import com.veltavo.tve.eventtracker.common.di.appModule
import com.veltavo.tve.eventtracker.error.di.getErrorModule
import com.veltavo.tve.eventtracker.impression.di.impressionModule
import com.veltavo.tve.eventtracker.plugin.di.getPluginModule
import com.veltavo.tve.eventtracker.search.di.getModule as getSearchModule
import com.veltavo.tve.eventtracker.state.di.getModule as getStateModule
import com.veltavo.tve.eventtracker.userprofile.di.userProfileModule
import com.veltavo.tve.eventtracker.videoplayer.di.videoPlayerModule
import com.veltavo.tve.ui.components.utils.ElementType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerEventTriggersTest {

    @After
    fun tearDown() {
        // Stops Koin so the next test's startKoin finds no running context.
        stopKoin()
    }

    @Test
    fun learnMoreClickReachesTheSenderThroughTheKoinBoundTrigger() {
        val http = RecordingHttpService()
        val discoveryEventTracker = testDiscoveryEventTracker(http)
        // The app loads these once per process (EventTrackerModules, startupModule); a test's fresh Koin needs them again.
        val koin = startKoin {
            modules(
                browseModule, clickModule, appModule, getPluginModule(), videoPlayerModule, getStateModule(),
                userProfileModule, getErrorModule(), impressionModule, getSearchModule(), authenticationModule,
                eventManagerModule,
            )
        }.koin
        // Registration and the current screen affect the trigger's events only if each get returns
        // the same EventTracker, as a single binding does.
        koin.get<EventTracker>().register(discoveryEventTracker, "ahc")
        koin.get<EventTracker>().trackCurrentScreen("player")

        // The model carries video-1 first, yet the test expects contentId to be null. Element and
        // targetText should both come out as learnmore, and contentType as video.
        koin.get<PlayerEventTrigger>().triggerPlayerEvent(
            PlayerEventModel("video-1", ElementType.LEARNMORE, null, "video", "https://ads.example/landing", "ad")
        )
        discoveryEventTracker.flush()

        // single() fails if the trigger sent no click or more than one.
        val click = http.events.map { it.payload }.filterIsInstance<InteractionClickPayload>().single()
        assertEquals("learnmore", click.element)
        assertEquals("learnmore", click.targetText)
        assertEquals(null, click.contentId)
        assertEquals("video", click.contentType)
    }
}
