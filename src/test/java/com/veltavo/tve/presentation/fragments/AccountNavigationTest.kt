/*
 * Walks from the account fragment to the about activity and on to the web view activity. Every
 * view model is built in a Koin module from mocks, with ContentLinksUseCase stubbed per collection
 * alias and the login state fixed to signed in. RxJava's io scheduler is replaced, so the link
 * streams emit on the calling thread. Each list is measured and laid out by hand so it creates
 * holders. Each click's started intent is read back from Robolectric and used to build the next
 * activity. tearDown stops Koin and resets the Rx hook, so neither carries over into other tests.
 */
package com.veltavo.tve.presentation.fragments

import android.app.Application
import android.os.Looper
import android.webkit.WebView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.veltavo.ahcgo.R
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.usecases.login.GetUserLoginStateUseCase
import com.veltavo.luna.domain.usecases.login.ObserveUserLoginStateUseCase
import com.veltavo.luna.features.LoginFeature
import com.veltavo.tve.data.repositories.SplashScreenPreferences
import com.veltavo.tve.databinding.FragmentSettingsBinding
import com.veltavo.tve.domain.model.LinkContentItem
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.ContentLinksUseCase
import com.veltavo.tve.presentation.activities.AboutActivity
import com.veltavo.tve.presentation.activities.WebViewActivity
import com.veltavo.tve.presentation.viewmodel.AboutMenuViewModel
import com.veltavo.tve.presentation.viewmodel.AccountMenuViewModel
import com.veltavo.tve.presentation.viewmodel.WebViewModel
import io.reactivex.Flowable
import io.reactivex.Observable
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
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The account menu's about link opens the about screen, whose page link opens the in-app web page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountNavigationTest {

    /**
     * Stops the Koin context started in the test and removes the scheduler handler set there.
     */
    @After
    fun tearDown() {
        stopKoin()
        RxJavaPlugins.reset()
    }

    @Test
    fun theAboutItemOpensTheAboutScreenAndItsLinkTheWebPage() {
        // Work scheduled on io runs at once on the subscribing thread, so the links arrive without
        // background threads.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val about = LinkContentItem("about-page-mobile", "About", null)
        // The terms link's url is the address the web page is expected to load at the end.
        val terms = LinkContentItem("https://example.com/terms", "Terms", "terms")
        val links = mock(ContentLinksUseCase::class.java)
        // Each menu asks for links by its alias. The account menu gets the about item, and the
        // about screen's menu gets the terms link.
        `when`(links.getCollectionLinks("account-menu")).thenReturn(Flowable.just(listOf(about)))
        `when`(links.getCollectionLinks("about-menu-mobile")).thenReturn(Flowable.just(listOf(terms)))
        val luna = mock(LunaInitializer::class.java)
        val observe = mock(ObserveUserLoginStateUseCase::class.java)
        // No login change ever arrives and the current state is signed in, so nothing reacts to a
        // login update during the test.
        `when`(observe.invoke()).thenReturn(Observable.never())
        val state = mock(GetUserLoginStateUseCase::class.java)
        `when`(state.invoke()).thenReturn(LoginState.LoggedInState)
        // LoginFeature is assembled from these two use cases plus mocks, and featureFlags hands it
        // to the view models.
        `when`(luna.featureFlags).thenReturn(LoginFeature(
            observe, state, mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(), mock(), null, null, mock()
        ))
        val context = RuntimeEnvironment.getApplication()
        startKoin { modules(module {
            // AccountMenuViewModel gets an empty ConfigStore and real SplashScreenPreferences over
            // the application. The rest are mocks.
            viewModel { AccountMenuViewModel(luna, links, ConfigStore(Gson()), mock(), SplashScreenPreferences(context), mock(), mock(), mock()) }
            viewModel { AboutMenuViewModel(luna, links, mock(), mock(), mock()) }
            viewModel { WebViewModel(mock(), mock()) }
        }) }

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, and idling then delivers work it posted,
        // such as list updates.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, AccountFragment()).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        // The account fragment is the only fragment, and settingsList in its binding holds the
        // menu rows.
        val menu = DataBindingUtil.getBinding<FragmentSettingsBinding>(host.supportFragmentManager.fragments.single().requireView())!!.settingsList
        // Measuring and laying the list out into a 1000 by 1000 box makes it create holders, which
        // findViewHolderForAdapterPosition needs.
        menu.measure(0, 0); menu.layout(0, 0, 1000, 1000)
        menu.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Robolectric records the started intent instead of launching it, and that intent builds
        // the about screen.
        val aboutIntent = shadowOf(host).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, aboutIntent.component!!.className)

        // The about screen is built from the recorded intent, so whatever the account menu put in
        // it reaches the screen.
        val aboutScreen = Robolectric.buildActivity(AboutActivity::class.java, aboutIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val aboutLinks = aboutScreen.findViewById<RecyclerView>(R.id.aboutLinksRecyclerView)
        aboutLinks.measure(0, 0); aboutLinks.layout(0, 0, 1000, 1000)
        // The about menu's link, then the app version.
        assertEquals(2, aboutLinks.adapter!!.itemCount)
        // Position 0 is the terms link, not the version row.
        aboutLinks.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Runs posted click handling before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        val webIntent = shadowOf(aboutScreen).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, webIntent.component!!.className)

        val webPage = Robolectric.buildActivity(WebViewActivity::class.java, webIntent).setup().get()
        // The web view's last loaded URL must be the terms link's url, carried over through the
        // intent.
        assertEquals("https://example.com/terms", shadowOf(webPage.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
