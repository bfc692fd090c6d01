/*
 * Tests SplashViewModel's start-up path: the minimum-version gate and the provider-session
 * refresh. splashWith builds a view model whose config holds only a minimumVersion and whose login
 * feature streams LoggedInState while getLoginState answers LoggedOutState. Its coroutines run on
 * Dispatchers.Unconfined with a zero splash timer. It then calls startInitialization and idles the
 * main looper, so the results are in LiveData when it returns. The two differing login answers let
 * the tests tell the streamed state apart from the state read after a failed refresh.
 */
package com.veltavo.tve.presentation.viewmodel

import android.app.Application
import android.os.Looper
import com.google.gson.Gson
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.features.LoginFeature
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.data.repositories.SplashScreenPreferences
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.presentation.ComponentProviderImpl
import com.veltavo.tve.presentation.PresentationState
import com.veltavo.tve.sso.SsoClient
import io.reactivex.Observable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashViewModelTest {

    @Before
    fun setUp() {
        // Trampoline schedulers make the Rx work started by startInitialization run synchronously
        // on the test thread.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    // A signed-in user on an app at or above the config's minimum version goes on with its login
    // state; below it the splash stops on the forced-update error.
    @Test
    fun aSignedInUserGoesOnUnlessTheConfigRequiresANewerApp() {
        val current = splashWith(minimumVersion = "3.53.0")
        // Equal versions pass: an app at 3.53.0 against a minimum of 3.53.0 goes on, and the page
        // state stays empty.
        assertEquals(LoginState.LoggedInState, current.userLoginState.value)
        assertEquals(PresentationState.EmptyState, current.pageState.value)

        // A minimum of 3.54.0 is above the app's 3.53.0, so no login state is published and the
        // page shows the error state.
        val outdated = splashWith(minimumVersion = "3.54.0")
        assertNull(outdated.userLoginState.value)
        assertEquals(PresentationState.ErrorState, outdated.pageState.value)
    }

    // A signed-in start with an active TV-provider session forces a refresh of its authorization:
    // on success the re-authentication timer starts and the user goes on signed in; on failure the
    // splash goes on with the login state as it stands after the failed refresh.
    @Test
    fun anActiveProviderSessionIsRefreshedBeforeTheUserGoesOn() {
        val refreshed = ProviderSession(refreshes = true)
        assertEquals(LoginState.LoggedInState, splashWith(sso = refreshed).userLoginState.value)
        // The order is checked too: the forced refresh comes first, and the timer is set only
        // after it succeeds.
        assertEquals(listOf("refresh forced", "timer"), refreshed.calls)

        val expired = ProviderSession(refreshes = false)
        // On failure the expected state is LoggedOutState, the value getLoginState returns, not
        // the streamed LoggedInState.
        assertEquals(LoginState.LoggedOutState, splashWith(sso = expired).userLoginState.value)
        assertEquals(listOf("refresh forced"), expired.calls)
    }

    private class ProviderSession(private val refreshes: Boolean) : SsoClient {
        val calls = mutableListOf<String>()
        override fun isSessionActive() = true
        override fun refreshAuthorization(isForceRefreshRequired: Boolean, success: () -> Unit, failure: () -> Unit) {
            // The force flag is recorded so the test can assert that the refresh was forced rather
            // than ordinary.
            calls += if (isForceRefreshRequired) "refresh forced" else "refresh"
            if (refreshes) success() else failure()
        }
        override fun setAutoSSOReAuthenticationTimer(authzTTL: Long?) {
            calls += "timer"
        }
    }

    /** The app's version is 3.53.0; the stored login state is logged out until a sign-in. */
    private fun splashWith(minimumVersion: String = "3.53.0", sso: SsoClient = mock(SsoClient::class.java)): SplashViewModel {
        val config = ConfigStore(Gson()).apply {
            updateConfig(LunaConfig.from(SConfig().apply {
                id = "cfg-1"; name = "ahc-android"; config = mapOf("versions" to mapOf("minimumVersion" to minimumVersion))
            }))
        }
        val login = mock(LoginFeature::class.java)
        `when`(login.observeLoginState()).thenReturn(Observable.just(LoginState.LoggedInState))
        `when`(login.getLoginState()).thenReturn(LoginState.LoggedOutState)
        val luna = mock(LunaInitializer::class.java)
        `when`(luna.featureFlags).thenReturn(login)
        val splash = SplashViewModel(
            lunaSDK = luna, splashScreenTimer = ComponentProviderImpl(minimumTime = 0), getSplashScreenUserTokenState = mock(),
            lunaSdkInitializer = mock(), onBoardingStateUseCase = mock(), eclInteractor = mock(), getConfigUseCase = config,
            ssoReAuthManager = sso, splashScreenSharedPreferences = SplashScreenPreferences(RuntimeEnvironment.getApplication()),
            eventManager = mock(), isPipEnabled = mock(), coroutineContext = Dispatchers.Unconfined, errorEventTracker = mock(),
            exploreMoreTileUseCase = mock(), tveAppAnalytics = mock(), partnerLogoHandler = mock(), updateBrowseInfoUseCase = mock()
        )
        // Initialization starts here. The looper is idled afterwards so posted LiveData updates
        // are in place before the caller reads them.
        splash.startInitialization("ahc", "http://127.0.0.1:1", "ahc", "ahc-android", "client", "device")
        shadowOf(Looper.getMainLooper()).idle()
        return splash
    }
}
