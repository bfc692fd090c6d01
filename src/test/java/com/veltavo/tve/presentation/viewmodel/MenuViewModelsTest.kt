/*
 * Tests AccountMenuViewModel and AboutMenuViewModel. Both turn ContentLinksUseCase collections
 * into menu items and route clicks either to their own navigation events or to
 * MainNavigationFeature. setUp swaps the io and main-thread Rx schedulers for trampoline and
 * points LunaInitializer.featureConfig at the navigation mock; tearDown resets both plugins.
 * accountMenu wires the account view model's login use cases through a LoginFeature returned by
 * the same LunaInitializer mock. The settings test also serves that view model from Koin to an
 * AccountFragment.
 */
package com.veltavo.tve.presentation.viewmodel

import android.app.Application
import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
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
import com.veltavo.tve.databinding.FragmentSettingsBinding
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
import com.veltavo.tve.presentation.fragments.AccountFragment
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
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MenuViewModelsTest {

    /**
     * Robolectric's application context is used for the token preferences and for the logout call.
     */
    private val context = RuntimeEnvironment.getApplication()
    private val links = mock(ContentLinksUseCase::class.java)
    private val navigation = mock(MainNavigationFeature::class.java)
    private val luna = mock(LunaInitializer::class.java)

    @Before
    fun setUp() {
        // Trampoline runs scheduled work at once on the calling thread, so LiveData values are
        // already set when the assertions read them.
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
        val about = LinkContentItem("about-page-mobile", "About", null)
        val preferences = SplashScreenPreferences(context).apply { userToken = "token" }
        // Observable.never keeps the login stream silent, so only the test's own calls change the
        // menu's events.
        val menu = accountMenu(Observable.never(), preferences, about)

        val items = menu.getLinks().value.orEmpty()
        assertEquals(about, items.first())
        // The push-notifications entry comes after the config's links. With the single about link,
        // the list is about followed by that entry.
        assertTrue((items.last() as LinkItemWithIcon).type is PushNotificationsItem)
        menu.onLinkClicked(about, 0)
        assertEquals(NavigationEvent.OpenAbout, menu.getNavigationEvents().value)

        // Logout goes through the mocked LoginSessionUseCase, which completes immediately. The
        // message event and the emptied token are checked right after.
        menu.performLogout(context)
        assertEquals(NavigationEvent.ShowMessage(R.string.successful_tv_provider_unlink), menu.getNavigationEvents().value)
        assertEquals("", preferences.userToken)
    }

    // The account tab hosts the settings screen bound to its view model: signed in, it lists the
    // menu's links and shows the unlink button, not the link-provider button.
    @Test
    fun theAccountTabBindsTheSettingsScreen() {
        val about = LinkContentItem("about-page-mobile", "About", null)
        // A stream that emits LoggedInState at once drives the signed-in layout that the
        // visibility assertions expect.
        val menu = accountMenu(Observable.just(LoginState.LoggedInState), SplashScreenPreferences(context), about)
        startKoin { modules(module { viewModel { menu } }) }
        try {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, AccountFragment()).commitNow()
            // The fragment's root view carries a data binding. executePendingBindings applies the
            // view model's values before the visibilities are read.
            val binding = DataBindingUtil.getBinding<FragmentSettingsBinding>(activity.supportFragmentManager.fragments.single().requireView())!!
            binding.executePendingBindings()
            assertEquals(View.VISIBLE, binding.settingsList.visibility)
            assertEquals(View.VISIBLE, binding.secondaryButton.visibility)
            assertEquals(View.GONE, binding.primaryButton.visibility)
            // The menu's links and the push-notifications entry.
            assertEquals(2, binding.settingsList.adapter!!.itemCount)
        } finally {
            stopKoin()
        }
    }

    /**
     * Builds an AccountMenuViewModel whose login feature reports changes from loginStates, a
     * current state of LoggedInState and a logout that completes at once. The links use case
     * answers the "account-menu" collection with the given items. Every other constructor slot is
     * a mock or a fresh instance.
     */
    private fun accountMenu(loginStates: Observable<LoginState>, preferences: SplashScreenPreferences, vararg items: LinkItem): AccountMenuViewModel {
        val observe = mock(ObserveUserLoginStateUseCase::class.java)
        `when`(observe.invoke()).thenReturn(loginStates)
        val state = mock(GetUserLoginStateUseCase::class.java)
        `when`(state.invoke()).thenReturn(LoginState.LoggedInState)
        val logout = mock(LoginSessionUseCase::class.java)
        `when`(logout.invoke()).thenReturn(Completable.complete())
        // Only the first three LoginFeature arguments are stubbed; the rest are unstubbed mocks or
        // null.
        `when`(luna.featureFlags).thenReturn(LoginFeature(
            observe, state, logout, mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(), null, null, mock()
        ))
        `when`(links.getCollectionLinks("account-menu")).thenReturn(Flowable.just(items.toList()))
        return AccountMenuViewModel(luna, links, ConfigStore(Gson()), mock(), preferences, mock(), mock(), mock())
    }

    // The about menu ends with the version, opens a named item's page by alias and hands a page
    // link on as a web link.
    @Test
    fun theAboutMenuOpensPagesByAliasAndLinksAsWebLinks() {
        val terms = NamedContentItem("https://example.com/terms", "Terms", "terms-page")
        val privacy = LinkContentItem("/privacy", "Privacy", "privacy")
        // A PublishProcessor lets the test decide when the about links arrive, so the version text
        // is already set beforehand.
        val answer = PublishProcessor.create<List<LinkItem>>()
        `when`(links.getCollectionLinks("about-menu-mobile")).thenReturn(answer)
        // The screen sets the version before the links arrive.
        val menu = AboutMenuViewModel(luna, links, mock(), mock(), mock()).apply { setVersionText("3.53.0") }
        answer.onNext(listOf(terms, privacy))
        shadowOf(Looper.getMainLooper()).idle()
        // The version is appended as a DisplayLinkItem after the fetched links.
        assertEquals(listOf(terms, privacy, DisplayLinkItem("3.53.0")), menu.links.value)

        menu.onLinkClicked(terms, 0)
        // A NamedContentItem click opens the page named by its third constructor value, requested
        // as an ALIAS route with an empty item-click context.
        verify(navigation).openPage(PageLoadRequest(targetPage = "terms-page", pageLoadRequestContext = ItemClick.EmptyAction, pageLoadedHookType = RouteType.ALIAS))
        menu.onLinkClicked(privacy, 1)
        shadowOf(Looper.getMainLooper()).idle()
        // A LinkContentItem click is posted as a WebLink carrying the same url, title and alias.
        // The looper is idled first so pending main-thread posts are delivered before the read.
        assertEquals(WebLink("/privacy", "Privacy", "privacy"), menu.navigationEvent.value)
    }
}
