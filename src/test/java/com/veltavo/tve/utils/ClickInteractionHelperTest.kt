/*
 * Checks ClickInteractionHelper.handleClick on locked and playable videos. startLuna installs a
 * Koin application in LunaKoinContext, and tearDown closes it. That application holds a
 * LoginFeature whose login state comes from a mocked use case and whose entitlements come from a
 * UserProfileStore over real shared preferences. The sign-in launcher only counts launches and the
 * play callback only sets a flag. Each case is therefore read from that flag, the shadow toast and
 * the launch count.
 */
package com.veltavo.tve.utils

import android.app.Application
import android.content.Context
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.data.LunaPersistentStore
import com.veltavo.luna.data.PreferenceChangeObserver
import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.usecases.login.GetUserLoginStateUseCase
import com.veltavo.luna.features.LoginFeature
import com.veltavo.tve.presentation.viewmodel.AuthViewModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ClickInteractionHelperTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * A real store over the "lunaAndroid" preferences, so setHasEntitlements below changes what
     * LoginFeature reads.
     */
    private val profile = UserProfileStore(
        LunaPersistentStore(context.getSharedPreferences("lunaAndroid", Context.MODE_PRIVATE), PreferenceChangeObserver())
    )
    private val loginState = mock(GetUserLoginStateUseCase::class.java)
    /**
     * The lambda reads launches only when invoked, so the counter can be declared after it.
     */
    private val launcher = LoginFeature.WebAuthLauncher { _, _ -> launches++ }
    private var launches = 0

    @After
    fun tearDown() = LunaKoinContext.koinApplication.close()

    // Only a signed-in user whose entitlements sonic confirmed passes; a locked video otherwise
    // shows the not-entitled toast and neither plays nor opens the sign-in.
    @Test
    fun aLockedVideoPlaysOnlyForASignedInEntitledUser() {
        startLuna()
        // The two rejected cases are signed in without entitlements, and signed out with
        // entitlements set; each must show a toast without playing.
        for ((state, entitled) in listOf(LoginState.LoggedInState to false, LoginState.LoggedOutState to true)) {
            `when`(loginState.invoke()).thenReturn(state)
            profile.setHasEntitlements(entitled)
            // Cleared on each pass, so the toast check sees only this click.
            ShadowToast.reset()
            var played = false
            ClickInteractionHelper.handleClick(context, video(playable = false), null, launcher) { played = true }
            assertEquals(false, played)
            assertNotNull(ShadowToast.getLatestToast())
        }
        // Neither rejected case may open the sign-in.
        assertEquals(0, launches)

        // When signed in and entitled, with playbackAllowed true, the click plays and shows no
        // toast.
        `when`(loginState.invoke()).thenReturn(LoginState.LoggedInState)
        profile.setHasEntitlements(true)
        ShadowToast.reset()
        var played = false
        ClickInteractionHelper.handleClick(context, video(playable = true), null, launcher) { played = true }
        assertEquals(true, played)
        assertNull(ShadowToast.getLatestToast())
    }

    private fun startLuna() {
        val login = LoginFeature(
            observeUserLoginStateUseCase = mock(), getUserLoginStateUseCase = loginState, logoutUseCase = mock(),
            restorePurchaseLoginUseCase = mock(), userAnalyticsFeature = mock(), linkDeviceUseCase = mock(),
            lunaPreferences = mock(), arkoseAuthenticationUseCase = mock(), reCaptchaAuthenticationUseCase = mock(),
            basicAuthenticationUseCase = mock(), updateUserTokenUseCase = mock(), loginWithGoogleOAuthTokenUseCase = mock(),
            updateAdobeSubjectTokenUseCase = null, getAdobeSubjectTokenUseCase = null, userProfileStore = profile
        )
        LunaKoinContext.koinApplication = koinApplication {
            modules(module {
                single { login }
                single { LunaInitializer() }
                single { mock(AuthViewModel::class.java) }
            })
        }
    }

    /**
     * Only playbackAllowed varies between the locked and playable videos; every other field is
     * fixed.
     */
    private fun video(playable: Boolean) = ListVideoModel(
        collectionId = "c1", type = ParcelableState.EmptyState, id = "v1", template = "", title = "The Sea",
        description = "", url = null, image = "", networkLogo = "", showName = null, isFavorite = false,
        playbackAllowed = playable, parentCollectionId = null, internalName = null
    )
}
