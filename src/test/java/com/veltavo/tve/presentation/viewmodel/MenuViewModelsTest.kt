package com.veltavo.tve.presentation.viewmodel

import android.app.Application
import android.os.Looper
import com.veltavo.ahcgo.R
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.usecases.login.GetUserLoginStateUseCase
import com.veltavo.luna.domain.usecases.login.LoginSessionUseCase
import com.veltavo.luna.domain.usecases.login.ObserveUserLoginStateUseCase
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.features.MainNavigationFeature
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.tve.data.repositories.SplashScreenPreferences
import com.veltavo.tve.domain.model.DisplayLinkItem
import com.veltavo.tve.domain.model.LinkContentItem
import com.veltavo.tve.domain.model.LinkItem
import com.veltavo.tve.domain.model.LinkItemWithIcon
import com.veltavo.tve.domain.model.NamedContentItem
import com.veltavo.tve.domain.model.NavigationEvent
import com.veltavo.tve.domain.model.PushNotificationsItem
import com.veltavo.tve.domain.model.WebLink
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.ContentLinksUseCase
import com.google.gson.Gson
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.processors.PublishProcessor
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MenuViewModelsTest {

    private val context = RuntimeEnvironment.getApplication()
    private val links = mock(ContentLinksUseCase::class.java)
    private val navigation = mock(MainNavigationFeature::class.java)
    private val luna = mock(LunaInitializer::class.java)

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        `when`(luna.featureConfig).thenReturn(navigation)
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    // The account menu lists the config's links and the push-notifications entry, opens the about
    // screen for its path, and after logging out clears the stored token and says the provider is
    // unlinked.
    @Test
    fun theAccountMenuOpensAboutAndLogsOut() {
        val observe = mock(ObserveUserLoginStateUseCase::class.java)
        `when`(observe.invoke()).thenReturn(Observable.never())
        val state = mock(GetUserLoginStateUseCase::class.java)
        `when`(state.invoke()).thenReturn(LoginState.LoggedInState)
        val logout = mock(LoginSessionUseCase::class.java)
        `when`(logout.invoke()).thenReturn(Completable.complete())
        `when`(luna.featureFlags).thenReturn(LoginFeature(
            observe, state, logout, mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(), null, null, mock()
        ))
        val about = LinkContentItem("about-page-mobile", "About", null)
        `when`(links.getCollectionLinks("account-menu")).thenReturn(Flowable.just(listOf(about)))
        val preferences = SplashScreenPreferences(context).apply { userToken = "token" }
        val menu = AccountMenuViewModel(luna, links, ConfigStore(Gson()), mock(), preferences, mock(), mock(), mock())

        val items = menu.getLinks().value.orEmpty()
        assertEquals(about, items.first())
        assertTrue((items.last() as LinkItemWithIcon).type is PushNotificationsItem)
        menu.onLinkClicked(about, 0)
        assertEquals(NavigationEvent.OpenAbout, menu.getNavigationEvents().value)

        menu.performLogout(context)
        assertEquals(NavigationEvent.ShowMessage(R.string.successful_tv_provider_unlink), menu.getNavigationEvents().value)
        assertEquals("", preferences.userToken)
    }

    // The about menu ends with the version, opens a named item's page by alias and hands a page
    // link on as a web link.
    @Test
    fun theAboutMenuOpensPagesByAliasAndLinksAsWebLinks() {
        val terms = NamedContentItem("https://example.com/terms", "Terms", "terms-page")
        val privacy = LinkContentItem("/privacy", "Privacy", "privacy")
        val answer = PublishProcessor.create<List<LinkItem>>()
        `when`(links.getCollectionLinks("about-menu-mobile")).thenReturn(answer)
        // The screen sets the version before the links arrive.
        val menu = AboutMenuViewModel(luna, links, mock(), mock(), mock()).apply { setVersionText("3.53.0") }
        answer.onNext(listOf(terms, privacy))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(terms, privacy, DisplayLinkItem("3.53.0")), menu.links.value)

        menu.onLinkClicked(terms, 0)
        verify(navigation).openPage(PageLoadRequest(targetPage = "terms-page", pageLoadRequestContext = ItemClick.EmptyAction, pageLoadedHookType = RouteType.ALIAS))
        menu.onLinkClicked(privacy, 1)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(WebLink("/privacy", "Privacy", "privacy"), menu.navigationEvent.value)
    }
}
