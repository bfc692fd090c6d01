/*
 * Checks that AuthLauncherActivity loads the configured login URL in its WebView, with the
 * advertising id and the limit-ad-tracking flag added as query parameters. The test builds a real
 * ConfigStore, AdvertisingIdUtils and AdvertisingProvider and mocks AuthViewModel's other
 * dependencies. It registers the view model in a fresh Koin context, which tearDown stops.
 */
package com.veltavo.tve.presentation.activities

import android.app.Application
import android.os.Looper
import android.provider.Settings
import android.webkit.WebView
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.Gson
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.presentation.providers.AdvertisingProvider
import com.veltavo.tve.presentation.viewmodel.AuthViewModel
import com.veltavo.tve.ui.components.utils.AdvertisingIdUtils
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AuthLauncherActivityTest {

    @After
    fun tearDown() {
        // Stopping Koin lets the next test call startKoin again, which Koin refuses while a
        // context is already running.
        stopKoin()
        RxJavaPlugins.reset()
    }

    // The TV-provider sign-in screen loads the authentication config's login page with the
    // device's advertising id and limit-ad-tracking flag.
    @Test
    fun theSignInPageOfTheConfigOpensWithTheAdvertisingId() {
        val app = RuntimeEnvironment.getApplication()
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // AdvertisingIdUtils is built with isFireOs = true, and the expected URL shows it taking
        // ad-1 from this secure setting.
        Settings.Secure.putString(app.contentResolver, "advertising_id", "ad-1")
        // onStart is called directly so the id is requested before the activity is built; with io
        // on trampoline, the work it schedules on io runs on this thread.
        val advertisingIds = AdvertisingIdUtils(app, isFireOs = true).apply { onStart(ProcessLifecycleOwner.get()) }
        val config = ConfigStore(Gson()).apply {
            updateConfig(LunaConfig.from(SConfig().apply {
                // Only gauthLoginUrl under authentication is set. The expected URL is that value
                // followed by adId=ad-1 and lat=false.
                id = "cfg"; name = "ahc-android"; config = mapOf("authentication" to mapOf("gauthLoginUrl" to "http://localhost/login"))
            }))
        }
        startKoin {
            modules(module {
                viewModel { AuthViewModel(mock(), mock(), mock(), mock(), mock(), config, AdvertisingProvider(app, advertisingIds), mock(), mock()) }
            })
        }

        val activity = Robolectric.buildActivity(AuthLauncherActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val webView = activity.findViewById<WebView>(com.veltavo.ahcgo.R.id.webView)
        assertEquals("http://localhost/login?adId=ad-1&lat=false", shadowOf(webView).lastLoadedUrl)
    }
}
