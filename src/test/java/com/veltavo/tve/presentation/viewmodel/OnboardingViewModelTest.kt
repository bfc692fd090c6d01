/*
 * Tests OnboardingViewModel's fallbacks with a real OnboardingChannelsUseCase. The config supplies
 * a welcomeHeaderTitle and a networkIcons alias, and the ContentRepository mock fails that alias's
 * stream. Schedulers are trampolined so both loads finish on the test thread, and tearDown resets
 * the Rx plugins. The expected state pairs the configured header with the app's footer string. The
 * icon list must hold one bundled resource icon per entry of the app's accessibility-names array.
 */
package com.veltavo.tve.presentation.viewmodel

import android.app.Application
import android.os.Looper
import com.google.gson.Gson
import com.veltavo.ahcgo.R
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.features.LoginFeature
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.data.repositories.ContentRepository
import com.veltavo.tve.domain.model.ChannelIcon
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.OnboardingChannelsUseCase
import com.veltavo.tve.domain.usecases.OnboardingState
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class OnboardingViewModelTest {

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    // The welcome screen takes its header from the config, a blank part from the app's texts, and
    // shows the bundled channel icons when the config's icon collection can't be loaded.
    @Test
    fun theWelcomeScreenFallsBackToTheAppsTextsAndIcons() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val context = RuntimeEnvironment.getApplication()
        val config = ConfigStore(Gson()).apply {
            updateConfig(LunaConfig.from(SConfig().apply {
                id = "cfg-1"; name = "ahc-android"
                config = mapOf("features" to mapOf("welcomePage" to mapOf("networkIcons" to "icons", "welcomeHeaderTitle" to "Welcome")))
            }))
        }
        val content = mock(ContentRepository::class.java)
        // Flowable.error makes the icon collection fail as soon as it is subscribed, which is the
        // case where bundled icons are expected.
        `when`(content.observeLinkAlias("icons")).thenReturn(Flowable.error(IllegalStateException("offline")))
        val login = mock(LoginFeature::class.java)
        // The login stream never emits, so login state plays no part in the texts or icons checked
        // here.
        `when`(login.observeLoginState()).thenReturn(Observable.never())
        val luna = mock(LunaInitializer::class.java)
        `when`(luna.featureFlags).thenReturn(login)
        val onboarding = OnboardingViewModel(luna, OnboardingChannelsUseCase(context, content, config, mock()), mock(), mock())

        onboarding.loadProviderText(context)
        onboarding.loadOnboardingItems()
        // Idling the main looper runs any work posted to it, so both LiveData values are settled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(OnboardingState("Welcome", context.getString(R.string.link_tv_provider_body_footer)), onboarding.statusState.value)
        val items = onboarding.onboardingItems.value.orEmpty()
        // The item count is checked against the accessibility names array, so the bundled icons
        // and their names must keep the same length.
        assertEquals(context.resources.getStringArray(R.array.onboarding_channel_icons_accessibility_names).size, items.size)
        assertTrue(items.isNotEmpty() && items.all { it.icon is ChannelIcon.Resource })
    }
}
