/*
 * Runs the web authentication page by answering HTTP auth challenges with stored credentials,
 * building a JavaScript call that passes the user token into the page, and routing load errors to
 * one of two LiveData streams. authLaunchMode must be assigned before authUrl or handleErrorPath
 * are called. Credentials should be set before the first auth challenge, because hasCredentials is
 * read once and then cached. Once prepareTokenData has run, handleErrorPath stops reporting errors
 * for the auth URL.
 */
package com.veltavo.luna.presentation.viewmodel

import android.webkit.HttpAuthHandler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.models.LunaPreferences
import com.veltavo.luna.domain.usecases.login.GetUserTokenUseCase
import com.veltavo.luna.domain.usecases.login.ObserveUserLoginStateUseCase
import com.veltavo.luna.domain.usecases.login.UpdateUserTokenUseCase
import com.veltavo.luna.features.MainNavigationFeature
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.luna.utils.isNotNullOrEmpty
import com.veltavo.luna.utils.isWebUrl
import com.veltavo.luna.utils.toLiveData
import timber.log.Timber

/**
 * Backs the authentication web page: supplies HTTP auth credentials, injects the
 * user token into the page and reports load errors.
 */
class AuthViewModel(
    observeUserLoginStateUseCase: ObserveUserLoginStateUseCase,
    private val getUserTokenUseCase: GetUserTokenUseCase,
    private val updateUserTokenUseCase: UpdateUserTokenUseCase,
    private val lunaPreferences: LunaPreferences,
    private val navigationFeature: MainNavigationFeature
) : ViewModel() {

    /**
     * Set only by prepareTokenData; once true, handleErrorPath ignores every later error.
     */
    private var tokenSent: Boolean = false
    var httpAuthMode: Boolean = false
    /**
     * Read by authUrl, so reading it before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var authLaunchMode: AuthLaunchMode
    var username: String? = null
    var password: String? = null

    private val _loadingState = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> get() = _loadingState
    val loginState: LiveData<LoginState> = observeUserLoginStateUseCase().toLiveData()
    val pageLoadState = MutableLiveData<PageLoadState>()
    private val _errorState = MutableLiveData<String>()
    val errorState: LiveData<String> get() = _errorState
    private val _proxyErrorState = MutableLiveData<String>()
    val proxyErrorState: LiveData<String> get() = _proxyErrorState
    private val _tokenScript = MutableLiveData<String>()
    val tokenScript: LiveData<String> get() = _tokenScript
    /**
     * Lazy, so the first onHttpAuthRequest fixes the result; changing username or password
     * afterwards has no effect on it.
     */
    private val hasCredentials: Boolean by lazy { username.isNotNullOrEmpty()
            && password.isNotNullOrEmpty() }

    init {
        // Loading stays true until prepareTokenData clears it.
        _loadingState.postValue(true)
    }

    fun prepareTokenData() {
        tokenSent = true
        _loadingState.postValue(false)
        // Each value is wrapped in single quotes to form a JavaScript string literal, and the
        // tenant id is added only when not blank. With token abc and tenant t1 the script is
        // "javascript: window.embed__setTokenData('abc', 't1');", and with a blank tenant it is
        // "...setTokenData('abc');".
        val tokenJwt = "'${getUserTokenUseCase()}'"
        val tenantId = lunaPreferences.tenantId
            .takeIf { it.isNotBlank() }
            ?.let { "'$it'" }
        val tokenHex = listOfNotNull(
            tokenJwt,
            tenantId
        ).joinToString(", ")
        val tokenInfoScript = "javascript: window.embed__setTokenData(%s);"
        val tokenScript = tokenInfoScript.format(tokenHex)
        _tokenScript.postValue(tokenScript)
    }

    /**
     * A value that is not a web URL becomes the error text itself.
     */
    fun validateUrl(urlStr: String) = if (!urlStr.isWebUrl()) reportError(urlStr) else Unit

    fun authUrl(): String = when (authLaunchMode) {
        is AuthLaunchMode.AuthModeDefaults -> lunaPreferences.defaultAuthUrl
        is AuthLaunchMode.Fallback -> lunaPreferences.alternateAuthUrl
    }

    fun reportError(errorType: String) {
        Timber.d(errorType)
        postError(errorType)
    }

    private fun postError(errorType: String) {
        // In HTTP auth mode errors go to the proxy error stream instead of the normal one; both
        // use setValue, so calls must come from the main thread.
        if (httpAuthMode) {
            _proxyErrorState.value = errorType
        } else {
            _errorState.value = errorType
        }
    }

    fun navigateToAlias(alias: String) = navigationFeature.openPage(
        PageLoadRequest(
            targetPage = alias,
            pageLoadRequestContext = ItemClick.EmptyAction,
            pageLoadedHookType = RouteType.ALIAS
        )
    )

    fun onHttpAuthRequest(handler: HttpAuthHandler?) {
        if (hasCredentials) {
            // Without both credentials the handler is not touched here.
            handler?.proceed(username, password)
        }
    }

    fun onTokenReceived(token: String) {
        updateUserTokenUseCase.updateUserToken(token)
        // Clears the page state after the token is stored, using setValue like postError.
        pageLoadState.value = PageLoadState.Idle
    }

    fun handleErrorPath(errorPath: String, errorType: String) {
        // Reports only before the token is sent, and only for a non-empty path contained in the
        // current auth URL; for example, error path "/login" matches an auth URL ending in
        // "/login".
        if (!tokenSent && errorPath.isNotEmpty() && authUrl().contains(errorPath)) {
            reportError(errorType)
        }
    }

    companion object
}
