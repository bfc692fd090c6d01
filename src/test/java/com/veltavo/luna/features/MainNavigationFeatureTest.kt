/*
 * Builds the navigation module in a fresh Koin application, stubbing the few definitions it needs,
 * and opens a show page through the navigation feature. It then reads the intent Robolectric
 * recorded as started and checks its action, its page load request extra and its flags. The Koin
 * application is installed into the global LunaKoinContext, so tearDown must close it to keep it
 * from reaching other tests.
 */
package com.veltavo.luna.features

import android.app.Application
import android.content.Intent
import com.veltavo.common.coroutines.DispatcherProvider
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.di.isPhoneQualifier
import com.veltavo.luna.di.provideNavigationModule
import com.veltavo.luna.domain.models.LunaPreferences
import com.veltavo.luna.domain.usecases.BottomNavUseCase
import com.veltavo.luna.presentation.LunaModalActivity
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import kotlinx.coroutines.MainScope
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Opening a page through the Koin-built navigation feature launches the modal page activity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MainNavigationFeatureTest {

    @After
    fun tearDown() {
        // Closes the application this test put into the global context.
        LunaKoinContext.koinApplication.close()
    }

    @Test
    fun openPageLaunchesModalActivityWithShowRoute() {
        val app = RuntimeEnvironment.getApplication()
        // Replaces the global Koin application, which the navigation feature is then taken from.
        LunaKoinContext.koinApplication = koinApplication {
            androidContext(app)
            modules(provideNavigationModule(), module {
                // Definitions the navigation module asks for, supplied with mocks and defaults.
                single { LunaPreferences(object : DispatcherProvider {}, MainScope()) }
                single { BottomNavUseCase(mock(), get(), mock()) }
                // Marks the device as a phone; the action checked below is the portrait modal one.
                single(isPhoneQualifier()) { true }
            })
        }
        val navigation = LunaKoinContext.getKoin().get<MainNavigationFeature>()

        // The path /show/abc is expected to become a SHOW route with abc as its one parameter.
        navigation.openPage(PageLoadRequest(targetPage = "/show/abc"))

        // nextStartedActivity is null if nothing was started, which would fail on the next line.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("${app.packageName}.modal-portrait", intent.action)
        val request = intent.getParcelableExtra<PageLoadRequest>(LunaModalActivity.PAGE_LOAD_REQUEST)!!
        assertEquals(RouteType.SHOW, request.pageLoadedHookType)
        assertEquals(listOf("abc"), request.pageLoadedHookParams)
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context
        // such as the application.
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
