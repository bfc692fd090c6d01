/*
 * Starts Koin with the app module, then overrides Luna with mocks whose login feature emits
 * whatever the test pushes into a subject, and takes the ad-tech store and manager from that
 * container. After collection starts, the test pushes a logged-in state and polls the store until
 * its active metadata carries the tracker's session id and the login flag. The loop re-runs the
 * main looper on each pass, so work the manager posts there also gets to run.
 */
package com.veltavo.tve.adtech

import android.app.Application
import android.os.Looper
import com.google.gson.Gson
import com.veltavo.adtech.integrations.luna.SessionState
import com.veltavo.adtech.integrations.luna.SessionState2
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.features.videoplugins.VideoPluginsFeature
import com.veltavo.tve.adtech.state.AdTechAction
import com.veltavo.tve.adtech.state.AdTechStore
import com.veltavo.tve.di.modules.appModule
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.RecordingHttpService
import com.veltavo.tve.eventtracker.testDiscoveryEventTracker
import com.veltavo.tve.ui.components.utils.AdvertisingIdUtils
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdTechManagerTest {

    @After
    fun tearDown() {
        // startKoin fails while a Koin context is still running, so each test stops it here to let
        // the next one start afresh.
        stopKoin()
    }

    // The app module's ad-tech manager registers its publisher with the video plugins and feeds
    // the events session id and the login state into the shared session metadata store.
    @Test
    fun theSessionIdAndLoginStateReachTheSessionMetadata() {
        val app = RuntimeEnvironment.getApplication()
        // A PublishSubject only passes on values emitted after a subscriber arrives, so the
        // logged-in state is pushed only once startCollecting has run and the looper has idled.
        val loginStates = PublishSubject.create<LoginState>()
        val login = mock(LoginFeature::class.java)
        `when`(login.observeLoginState()).thenReturn(loginStates)
        val plugins = mock(VideoPluginsFeature::class.java)
        val luna = mock(LunaInitializer::class.java)
        // The login mock is handed out as featureFlags, and the plugins mock as videoPlugins.
        `when`(luna.featureFlags).thenReturn(login)
        `when`(luna.videoPlugins).thenReturn(plugins)
        val events = testDiscoveryEventTracker(RecordingHttpService())
        val koin = startKoin {
            androidContext(app)
            // With override on, these singles replace the app module's own definitions of the same
            // types.
            modules(appModule, module(override = true) {
                single { luna }
                single { AdvertisingIdUtils(app, isFireOs = false) }
                single { events }
                single { EventTracker() }
                single { ConfigStore(Gson()) }
            })
        }.koin
        val store = koin.get<AdTechStore<SessionState2, AdTechAction>>()
        val manager = koin.get<AdTechManager>()

        manager.startCollecting()
        shadowOf(Looper.getMainLooper()).idle()
        // Read before the login change, so the check compares against the id the tracker already
        // held.
        val sessionId = events.getCurrentSessionState().id
        loginStates.onNext(LoginState.LoggedInState)

        // The poll stops as soon as both fields match, or after 10 s; the asserts that follow then
        // report whatever state was reached.
        val deadline = System.currentTimeMillis() + 10_000
        // Null whenever the store's state is not SessionState.Active.
        fun metadata() = (store.state.value as? SessionState.Active)?.data
        while ((metadata()?.sessionId != sessionId || metadata()?.isLoggedIn != true) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(sessionId, metadata()?.sessionId)
        assertTrue(metadata()?.isLoggedIn == true)
        // Passes if subscribeMetaPublishers was called exactly once, with any list.
        verify(plugins).subscribeMetaPublishers(org.mockito.ArgumentMatchers.anyList())
    }
}
