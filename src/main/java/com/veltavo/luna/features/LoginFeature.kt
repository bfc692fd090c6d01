/*
 * Sign-in coordination: picks between the in-app web auth screen and a host-supplied launcher,
 * exposes the login state, and stores web auth settings and the sonic token. Web auth is chosen
 * when preferences hold both a non-blank login URL and token payload, which setWebAuthLoginUrl and
 * setWebAuthTokenPayload write. The host launcher comes from Config, so initialize must run before
 * loginAction takes that branch or showAuth does anything. loginState pairs the use case's login
 * state with whether entitlements are stored.
 */
package com.veltavo.luna.features

import android.content.Context
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.models.LunaPreferences
import com.veltavo.luna.domain.models.UserLoginState
import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.domain.usecases.login.ArkoseAuthenticationUseCase
import com.veltavo.luna.domain.usecases.login.BasicAuthenticationUseCase
import com.veltavo.luna.domain.usecases.login.GetAdobeSubjectTokenUseCase
import com.veltavo.luna.domain.usecases.login.GetUserLoginStateUseCase
import com.veltavo.luna.domain.usecases.login.LinkDeviceUseCase
import com.veltavo.luna.domain.usecases.login.LoginCheckUseCase
import com.veltavo.luna.domain.usecases.login.LoginCodeUseCase
import com.veltavo.luna.domain.usecases.login.LoginSessionUseCase
import com.veltavo.luna.domain.usecases.login.LoginTokenUseCase
import com.veltavo.luna.domain.usecases.login.ObserveUserLoginStateUseCase
import com.veltavo.luna.domain.usecases.login.PurchaseLoginUseCase
import com.veltavo.luna.domain.usecases.login.UpdateUserTokenUseCase
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.presentation.LunaWebAuthActivity
import com.veltavo.luna.presentation.viewmodel.AuthLaunchMode
import io.reactivex.Completable
import io.reactivex.Observable

class LoginFeature(
    private val observeUserLoginStateUseCase: ObserveUserLoginStateUseCase,
    private val getUserLoginStateUseCase: GetUserLoginStateUseCase,
    private val logoutUseCase: LoginSessionUseCase,
    private val restorePurchaseLoginUseCase: PurchaseLoginUseCase,
    private val userAnalyticsFeature: AnalyticsTracker,
    private val linkDeviceUseCase: LinkDeviceUseCase,
    private val lunaPreferences: LunaPreferences,
    private val arkoseAuthenticationUseCase: ArkoseAuthenticationUseCase,
    private val reCaptchaAuthenticationUseCase: LoginTokenUseCase,
    private val basicAuthenticationUseCase: BasicAuthenticationUseCase,
    private val updateUserTokenUseCase: UpdateUserTokenUseCase,
    private val loginWithGoogleOAuthTokenUseCase: LoginCodeUseCase,
    private val updateAdobeSubjectTokenUseCase: LoginCheckUseCase?,
    private val getAdobeSubjectTokenUseCase: GetAdobeSubjectTokenUseCase?,
    private val userProfileStore: UserProfileStore,
) : BaseFeature<LoginFeature.Config>() {
    // Web auth is used only once both the login URL and the token payload are stored.
    fun hasLoginTokens() = lunaPreferences.getWebAuthLoginUrl().isNotBlank() && lunaPreferences.getWebAuthTokenPayload().isNotBlank()
    /**
     * The check and launch run only on subscription; without stored tokens config is read
     * unguarded, so an uninitialized feature makes the Completable fail with
     * UninitializedPropertyAccessException.
     */
    fun loginAction(context: Context): Completable {
        return Completable.fromAction {
            if (hasLoginTokens()) {
                LunaWebAuthActivity.show(context, AuthLaunchMode.AuthModeDefaults)
            } else {
                config.callbackHandler.launch(context, AuthLaunchMode.AuthModeDefaults)
            }
        }
    }

    /**
     * Invokes the use case as a function and returns its stream unchanged.
     */
    fun observeLoginState(): Observable<LoginState> = observeUserLoginStateUseCase()

    fun getLoginState() = getUserLoginStateUseCase()

    /** Entitled only once sonic's entitlement summary was stored for the signed-in user. */
    @get:JvmName("getUserLoginState")
    val loginState: UserLoginState
        get() = UserLoginState(getLoginState(), userProfileStore.hasEntitlements())

    fun logout(context: Context): Completable = logoutUseCase()

    /**
     * A logged-out state goes through loginAction; a logged-in user has nothing to do.
     */
    fun loginIfNeeded(context: Context): Completable {
        // The state is read when loginIfNeeded is called, not when the returned Completable is
        // subscribed, so a later subscription still uses that earlier decision.
        return if (getLoginState() == LoginState.LoggedOutState) {
            loginAction(context)
        } else {
            Completable.complete()
        }
    }

    fun showAuth(context: Context, authMode: AuthLaunchMode) {
        // Unlike loginAction, this silently does nothing before initialize instead of failing.
        if(isInitialized) {
            config.callbackHandler.launch(context, authMode)
        }
    }
    /**
     * Both this and the token payload must be non-blank for hasLoginTokens to send loginAction to
     * LunaWebAuthActivity.
     */
    fun setWebAuthLoginUrl(webAuthLoginUrl: String) = lunaPreferences.setWebAuthLoginUrl(webAuthLoginUrl)

    fun setWebAuthTokenPayload(webAuthTokenPayload: String) = lunaPreferences.setWebAuthTokenPayload(webAuthTokenPayload)

    /**
     * Returns whatever the update use case returns for the given token.
     */
    fun updateSonicToken(sonicToken: String) = updateUserTokenUseCase.updateUserToken(sonicToken)

    /**
     * A fun interface, so the host can supply the launcher as a lambda when building Config.
     */
    fun interface WebAuthLauncher {
        fun launch(context: Context, authMode: AuthLaunchMode)
    }

    /**
     * Single value passed to initialize; its launcher is used when web auth tokens are absent and
     * by showAuth.
     */
    data class Config(val callbackHandler: WebAuthLauncher)
}
