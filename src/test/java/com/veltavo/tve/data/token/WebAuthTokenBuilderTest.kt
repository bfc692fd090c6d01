/*
 * Checks the web auth token that the data module's builder passes to the login feature. The real
 * events and data modules are wired in Koin with a mocked Luna, a recording HTTP service and
 * advertising-id utils started up front. After the session is read from the tracker and
 * sendAuthToken runs, the JSON handed to the login mock's setWebAuthTokenPayload is parsed. Its
 * session id, device ids and network attribute are then checked.
 */
package com.veltavo.tve.data.token

import android.app.Application
import android.provider.Settings
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.JsonParser
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.features.LoginFeature
import com.veltavo.tve.data.di.dataModule
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.di.modules.eventsModule
import com.veltavo.tve.eventtracker.RecordingHttpService
import com.veltavo.tve.ui.components.utils.AdvertisingIdUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockingDetails
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebAuthTokenBuilderTest {

    @After
    fun tearDown() {
        stopKoin()
        // The IO scheduler hook is process-wide, so it is reset to keep later tests off the
        // trampoline.
        RxJavaPlugins.reset()
    }

    // The data module's builder hands the sign-in the events session and the device's ids, as JSON
    // through the login feature.
    @Test
    fun theTokenCarriesTheEventsSessionAndTheDeviceIds() {
        val app = RuntimeEnvironment.getApplication()
        // Trampoline runs IO work on the calling thread, so the payload is already recorded on the
        // mock when sendAuthToken returns.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The secure settings supply both ids that the token must carry.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        Settings.Secure.putString(app.contentResolver, "advertising_id", "ad-1")
        val login = mock(LoginFeature::class.java)
        val luna = mock(LunaInitializer::class.java)
        // The login feature is reached through featureFlags, so that getter returns the mock that
        // records the payload.
        `when`(luna.featureFlags).thenReturn(login)
        val koin = startKoin {
            androidContext(app)
            // override = true lets these bindings replace any the two modules declare for the same
            // types.
            modules(eventsModule, dataModule, module(override = true) {
                single { luna }
                single<IHttpService> { RecordingHttpService() }
                // onStart is called by hand with the process lifecycle owner, so the utils start
                // immediately instead of waiting for a lifecycle event.
                single { AdvertisingIdUtils(app, isFireOs = true).apply { onStart(ProcessLifecycleOwner.get()) } }
            })
        }.koin
        // The session comes from the same tracker singleton the builder uses, so its id is the one
        // the token should carry.
        val session = koin.get<DiscoveryEventTracker>().getCurrentSessionState()

        koin.get<WebAuthTokenBuilder>().sendAuthToken()

        // The payload is taken from the mock's recorded invocations. single fails unless
        // setWebAuthTokenPayload was called exactly once.
        val json = mockingDetails(login).invocations.single { it.method.name == "setWebAuthTokenPayload" }.arguments[0] as String
        val token = JsonParser.parseString(json).asJsonObject
        assertEquals(session.id, token.getAsJsonObject("sessionState").get("id").asString)
        val client = token.getAsJsonObject("clientData")
        assertEquals("android-1", client.get("deviceId").asString)
        assertEquals("ad-1", client.get("advertisingId").asString)
        // Nothing in this setup supplies "ahc", so the network value comes from the modules' own
        // wiring.
        assertEquals("ahc", client.getAsJsonObject("productAttributes").get("network").asString)
    }
}
