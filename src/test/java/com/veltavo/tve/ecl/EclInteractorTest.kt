/*
 * Runs the ECL interactor through two starts against one legacy sign-in cookie, to check that
 * migration is tried only once. The authorize link comes from stored app info, the cookie is set
 * for that link, and a config turns migration on. Each start builds a fresh interactor with the
 * real use case, migration provider and repositories, then inits the session and refreshes the
 * token.
 */
package com.veltavo.tve.ecl

import android.app.Application
import android.content.Context
import android.os.Looper
import android.webkit.CookieManager
import android.webkit.RoboCookieManager
import com.google.gson.Gson
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.data.repositories.AppInfoRepository
import com.veltavo.tve.data.repositories.SplashScreenPreferences
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.EclUseCase
import com.veltavo.tve.presentation.providers.LegacyAuthMigrationProvider
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCookieManager
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EclInteractorTest {

    @After
    fun tearDown() = RxJavaPlugins.reset()

    // A signed-out start with migration on sends the legacy app's sign-in cookie to the legacy
    // sign-in once (the service refuses it here); the next start finds it taken and falls back to
    // single sign-on, which this device can't do.
    @Test
    fun theLegacyCookieIsMigratedOnceThenTheStartFallsBack() {
        // Trampoline runs IO work on the calling thread, so each start's chain runs inline apart
        // from work posted to the main looper.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // Robolectric's cookie store can't take the null that drops a cookie; here it keeps it.
        ReflectionHelpers.setStaticField(ShadowCookieManager::class.java, "cookieManager", object : RoboCookieManager() {
            override fun setCookie(url: String, value: String?) { value?.let { super.setCookie(url, it) } }
        })
        val app = RuntimeEnvironment.getApplication()
        val authorizeUrl = "https://auth.example.com/authorize"
        // The stored app info carries an authorize_networks link, and the legacy cookie is set for
        // that same URL just below.
        app.getSharedPreferences("app_info", Context.MODE_PRIVATE).edit()
            .putString("app_info_json", """{"links":[{"rel":"home","href":"x"},{"rel":"authorize_networks","href":"$authorizeUrl"}]}""").commit()
        CookieManager.getInstance().setCookie(authorizeUrl, "auth=legacy-1")
        // Migration is switched on through features.enableAuthMigration, and both starts share
        // this one store.
        val config = ConfigStore(Gson()).apply {
            updateConfig(LunaConfig.from(SConfig().apply {
                id = "cfg-1"; name = "ahc-android"; config = mapOf("features" to mapOf("enableAuthMigration" to true))
            }))
        }
        // Each call builds a new interactor over the same app, preferences and cookie store, so
        // only persisted state links the two starts.
        fun start(): EclInteractor = EclInteractor(
            app, EclUseCase(), LegacyAuthMigrationProvider(AppInfoRepository(app), SplashScreenPreferences(app)), config
        ).apply {
            initSession("go", "token-1")
            refreshToken()
        }

        val first = start()
        // Idling the main looper lets the first start's main-thread work finish before its state
        // and loading flag are read.
        shadowOf(Looper.getMainLooper()).idle()
        // The refused cookie leaves the first start failed, with loading back to false.
        assertEquals(AuthState.FailedState, first.state)
        assertEquals(false, first.loading.value)
        // A second start, with the same cookie and config, goes straight to the fallback state.
        assertEquals(AuthState.FallbackState, start().state)
    }
}
