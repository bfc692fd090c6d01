/*
 * Runs OneTrustEventTracker against an EventTracker resolved from the Koin modules and the test
 * DiscoveryEventTracker, then reads the payloads the recording HTTP service received. Two clicks
 * and one consents call are tracked while home is the current screen. After a flush, the test
 * expects exactly one click payload, one browse of home and one consents payload.
 */
package com.veltavo.tve.onetrust

import android.app.Application
import com.veltavo.android.events.payloads.BrowsePayload
import com.veltavo.android.events.payloads.Consent
import com.veltavo.android.events.payloads.ConsentsPayload
import com.veltavo.android.events.payloads.InteractionClickPayload
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.RecordingHttpService
import com.veltavo.tve.eventtracker.testDiscoveryEventTracker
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
import com.veltavo.tve.onetrust.consents.CategoryConsentStatus
import com.veltavo.tve.onetrust.consents.ConsentGroup
import com.veltavo.tve.onetrust.consents.ConsentValue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OneTrustEventTrackerTest {

    @After
    fun tearDown() {
        // startKoin fails if a global context is already running, so stopping it after each test
        // lets the next one start its own.
        stopKoin()
    }

    @Test
    fun consentChoicesAreSentAsConsentsAClickAndABrowseOfTheScreenBelow() {
        val http = RecordingHttpService()
        val discoveryEventTracker = testDiscoveryEventTracker(http)
        // The modules are loaded together so that get() below can resolve EventTracker from them.
        val koin = startKoin {
            modules(
                listOf(
                    browseModule, clickModule, appModule, getPluginModule(), videoPlayerModule, getStateModule(),
                    userProfileModule, getErrorModule(), impressionModule, getSearchModule(), authenticationModule,
                ),
            )
        }.koin
        val eventTracker: EventTracker = koin.get()
        // The tracker is registered and given its current screen before the OneTrust tracker is
        // made, so the expected click location and browse both name home.
        eventTracker.register(discoveryEventTracker, "ahc")
        eventTracker.trackCurrentScreen("home")
        val tracker = OneTrustEventTracker(discoveryEventTracker, eventTracker)

        // Two clicks are tracked, but only one click payload is expected, the confirm one. The
        // init event must therefore not add a second click.
        tracker.trackClick(OneTrustEvent.INIT_PREFERENCE_CENTER)
        tracker.trackClick(OneTrustEvent.PREFERENCE_CENTER_CONFIRM_CHOICES)
        // A null status is expected to be sent as not given. ESSENTIAL maps to C0001 true,
        // ADVERTISING to C0004 false and SOCIAL_MEDIA to C0005 false.
        tracker.trackConsents(
            listOf(
                CategoryConsentStatus(ConsentGroup.ESSENTIAL, ConsentValue.GIVEN),
                CategoryConsentStatus(ConsentGroup.ADVERTISING, ConsentValue.NOT_GIVEN),
                CategoryConsentStatus(ConsentGroup.SOCIAL_MEDIA, null),
            ),
        )
        // flush pushes the queued events to the recording service before they are read.
        discoveryEventTracker.flush()

        val payloads = http.events.map { it.payload }
        // single() also asserts there is exactly one click payload.
        val click = payloads.filterIsInstance<InteractionClickPayload>().single()
        assertEquals("button", click.element)
        assertEquals("Confirm Choices / Cancel", click.targetText)
        // The location joins the current screen, a cmpLight segment and the target text with
        // pipes.
        assertEquals("home|cmpLight|Confirm Choices / Cancel", click.location)
        assertEquals("home", payloads.filterIsInstance<BrowsePayload>().single().screenName)
        // The list comparison is ordered, so the consents must come out in the order the statuses
        // were passed in.
        assertEquals(
            listOf(Consent("C0001", true), Consent("C0004", false), Consent("C0005", false)),
            payloads.filterIsInstance<ConsentsPayload>().single().consents,
        )
    }
}
