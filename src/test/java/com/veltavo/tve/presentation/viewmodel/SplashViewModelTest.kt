package com.veltavo.tve.presentation.viewmodel

import android.app.Application
import android.os.Looper
import com.google.gson.Gson
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.features.LoginFeature
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.presentation.ComponentProviderImpl
import com.veltavo.tve.presentation.PresentationState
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashViewModelTest {

    @Before
    fun setUp() {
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
        assertEquals(LoginState.LoggedInState, current.userLoginState.value)
        assertEquals(PresentationState.EmptyState, current.pageState.value)

        val outdated = splashWith(minimumVersion = "3.54.0")
        assertNull(outdated.userLoginState.value)
        assertEquals(PresentationState.ErrorState, outdated.pageState.value)
    }

    private fun splashWith(minimumVersion: String): SplashViewModel {
        val config = ConfigStore(Gson()).apply {
            updateConfig(LunaConfig.from(SConfig().apply {
                id = "cfg-1"; name = "ahc-android"; config = mapOf("versions" to mapOf("minimumVersion" to minimumVersion))
            }))
        }
        val login = mock(LoginFeature::class.java)
        `when`(login.getAdobeSubjectToken()).thenReturn(Observable.just(LoginState.LoggedInState))
        val luna = mock(LunaInitializer::class.java)
        `when`(luna.featureFlags).thenReturn(login)
        val splash = SplashViewModel(
            lunaSDK = luna, splashScreenTimer = ComponentProviderImpl(minimumTime = 0), getSplashScreenUserTokenState = mock(),
            lunaSdkInitializer = mock(), onBoardingStateUseCase = mock(), eclInteractor = mock(), getConfigUseCase = config,
            ssoReAuthManager = mock(), splashScreenSharedPreferences = mock(), eventManager = mock(), isPipEnabled = mock(),
            coroutineContext = Dispatchers.Unconfined, errorEventTracker = mock(), exploreMoreTileUseCase = mock(),
            tveAppAnalytics = mock(), partnerLogoHandler = mock(), updateBrowseInfoUseCase = mock()
        )
        splash.startInitialization("ahc", "http://127.0.0.1:1", "ahc", "ahc-android", "client", "device")
        shadowOf(Looper.getMainLooper()).idle()
        return splash
    }
}
