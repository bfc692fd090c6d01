package com.veltavo.tve.presentation.activities

import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.google.gson.Gson
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.SonicStandInRule
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.data.repositories.ContentRepository
import com.veltavo.tve.deeplink.DeepLinkManager
import com.veltavo.tve.deeplink.DeepLinkViewModel
import com.veltavo.tve.di.modules.branchPluginModule
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.ContentEventTracker
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.presentation.ComponentProviderImpl
import com.veltavo.tve.presentation.providers.DefaultNavItemsProvider
import com.veltavo.tve.presentation.viewmodel.SplashViewModel
import io.reactivex.Observable
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A link the app is opened with goes to the splash screen (the manifest's link activity), which
 * keeps it while the session starts and then opens its page over Luna's main screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class SplashDeepLinkTest {

    @get:Rule
    val sonic = SonicStandInRule()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aLinkOpensItsPageOverTheMainScreen() {
        val luna = LunaInitializerTest.initOn(sonic.server)
        // As the app's start does, its own nav bar items follow the content sonic.server's menu.
        luna.featureConfig.saveNavBarItems(DefaultNavItemsProvider().getNavItems(app))
        startKoin {
            modules(branchPluginModule, module {
                single { luna }
                single { DeepLinkManager(get()) }
                viewModel { DeepLinkViewModel(CurrentProfileUseCase(luna), ContentRepository(luna, ConfigStore(Gson())), ContentEventTracker(mock())) }
                viewModel { signedInSplash() }
            })
        }

        // A custom-scheme link to a main-screen page opens the main screen on that page's tab.
        val search = open("ahc-go-app://search")
        val tabs = luna.featureConfig.navigationPages.map { it.alias }
        assertEquals(listOf(tabs.indexOf("Search")), search.map { it.getIntExtra("DEFAULT_TAB_INDEX", -1) })

        // An https link to a playlist is looked up on the content sonic.server, and its page opens by its
        // route through Luna's navigation, over the main screen's first tab.
        val playlist = open("https://www.example.com/playlist/app-home-link")
        assertEquals(listOf(0), playlist.filter { it.hasExtra("DEFAULT_TAB_INDEX") }.map { it.getIntExtra("DEFAULT_TAB_INDEX", -1) })
        val page = playlist.single { it.hasExtra("LunaModalActivity.PAGE_LOAD_REQUEST") }
        assertEquals("/home", page.getParcelableExtra<PageLoadRequest>("LunaModalActivity.PAGE_LOAD_REQUEST")?.targetPage)
    }

    /** The splash's session start, down to a signed-in user on a current app. */
    private fun signedInSplash(): SplashViewModel {
        val login = mock(LoginFeature::class.java)
        `when`(login.observeLoginState()).thenReturn(Observable.just(LoginState.LoggedInState))
        val session = mock(LunaInitializer::class.java)
        `when`(session.featureFlags).thenReturn(login)
        val config = ConfigStore(Gson()).apply { updateConfig(LunaConfig.from(SConfig().apply { id = "cfg-1"; name = "ahc-android" })) }
        return SplashViewModel(
            lunaSDK = session, splashScreenTimer = ComponentProviderImpl(minimumTime = 0), getSplashScreenUserTokenState = mock(),
            lunaSdkInitializer = mock(), onBoardingStateUseCase = mock(), eclInteractor = mock(), getConfigUseCase = config,
            ssoReAuthManager = mock(), splashScreenSharedPreferences = mock(), eventManager = mock(), isPipEnabled = mock(),
            coroutineContext = Dispatchers.Unconfined, errorEventTracker = mock(), exploreMoreTileUseCase = mock(),
            tveAppAnalytics = mock(), partnerLogoHandler = mock(), updateBrowseInfoUseCase = mock()
        )
    }

    /** Opens the splash with [link], lets it run until it finishes, and returns the activities it started. */
    private fun open(link: String): List<Intent> {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, SplashPortraitActivity::class.java)
        val splash = Robolectric.buildActivity(SplashPortraitActivity::class.java, intent).setup().get()
        repeat(400) {
            if (splash.isFinishing) return generateSequence { shadowOf(app).nextStartedActivity }.toList()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        throw AssertionError("the splash did not finish")
    }
}
