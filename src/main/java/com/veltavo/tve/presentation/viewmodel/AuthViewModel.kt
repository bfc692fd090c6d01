/*
 * Backs the authentication screen by building the login url from the authentication config and
 * advertising header info, passing web auth codes to the Luna SDK, and routing deep links and
 * analytics. Status moves one way: onLunaStatusChanged and postAuthState write through
 * HandleAuthStatusUseCase, while authInteractionState reads the LiveData of
 * ObserveAuthStatusUseCase. Most tracking goes to EventTracker; provider deselection goes to
 * TrackerRegistry.
 */
package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import com.veltavo.android.events.payloads.AuthenticationPayload
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.presentation.viewmodel.PageLoadState
import com.veltavo.tve.data.token.WebAuthTokenBuilder
import com.veltavo.tve.deeplink.DeepLinkManager
import com.veltavo.tve.domain.model.AuthState
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.HandleAuthStatusUseCase
import com.veltavo.tve.domain.usecases.ObserveAuthStatusUseCase
import com.veltavo.tve.eventmanager.TrackerRegistry
import com.veltavo.tve.eventmanager.events.EventFactory
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.authentication.model.AuthenticationEventData
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload
import com.veltavo.tve.presentation.providers.AdvertisingProvider
import com.veltavo.tve.ui.components.utils.ElementType
import com.veltavo.tve.utils.DeepLinkNavigator2
import io.reactivex.disposables.CompositeDisposable

internal class AuthViewModel(
    private val lunaSDK: LunaInitializer,
    private val authInteractionUseCase: ObserveAuthStatusUseCase,
    private val setAuthInteractionUseCase: HandleAuthStatusUseCase,
    private val webAuthTokenPayloadHandler: WebAuthTokenBuilder,
    private val deepLinker: DeepLinkManager,
    private val getConfigUseCase: ConfigStore,
    private val mvpdHeaderInfoProvider: AdvertisingProvider,
    private val eventManager: EventTracker,
    private val tveAppAnalytics: TrackerRegistry,
) : ViewModel() {

    private val disposables = CompositeDisposable()
    var authenticated = false

    /**
     * The liveData block runs once authUrl gets an active observer and emits a single value. When
     * the authentication config or its gauthLoginUrl is null, an empty url is passed to
     * fetchHeaderInfo along with viewModelScope.
     */
    val authUrl: LiveData<String> = liveData {
        val gauthLoginUrl = getConfigUseCase.getAuthenticationConfig()?.gauthLoginUrl ?: ""
        emit(mvpdHeaderInfoProvider.fetchHeaderInfo(gauthLoginUrl, viewModelScope))
    }

    val authInteractionState: LiveData<AuthState>
        get() = authInteractionUseCase.authStatus

    /**
     * Disposables are cleared first, then AuthState.Cleared is posted, so Cleared is the last
     * status this ViewModel writes through the use case.
     */
    override fun onCleared() {
        super.onCleared()
        disposables.clear()
        setAuthInteractionUseCase.updateAuthStatus(AuthState.Cleared)
    }

    /**
     * The code is appended to gauthCodeUrl with no separator. For example, a url ending in code=
     * plus code AB12 gives a url ending in code=AB12. That result becomes the Luna web auth login
     * url.
     */
    fun submitAuthCode(code: String?) {
        val gauthAuthCodeUrl = getConfigUseCase.getAuthenticationConfig()?.gauthCodeUrl ?: ""
        lunaSDK.featureFlags.setWebAuthLoginUrl(
            "$gauthAuthCodeUrl$code"
        )
    }

    fun handleDeepLink(id: String) {
        DeepLinkNavigator2.openDeepLinkRoute(lunaSDK, id, deepLinker)
    }

    /**
     * Only Idle, Loading and CompletionClientError are forwarded, and the client error's errorType
     * is carried into AuthState.Error.
     */
    fun onLunaStatusChanged(status: PageLoadState) {
        when (status) {
            is PageLoadState.Idle -> postAuthState(AuthState.Idle)
            is PageLoadState.Loading -> postAuthState(AuthState.Loading)
            is PageLoadState.CompletionClientError -> postAuthState(AuthState.Error(status.errorType))
        }
    }

    fun postAuthState(state: AuthState) {
        setAuthInteractionUseCase.updateAuthStatus(state)
    }

    fun clearWebAuthToken() {
        webAuthTokenPayloadHandler.sendAuthToken()
    }

    fun trackScreenView(currentScreenName: String) {
        eventManager.trackCurrentScreen(currentScreenName)
    }

    fun trackAuthAction(actionType: AuthenticationPayload.ActionType, affiliateID: String? = null) {
        eventManager.trackAuthentication(
            payload = AuthenticationEventData(actionType, affiliateID)
        )
    }

    /**
     * True maps to ElementType.CLOSE and false to BACKBUTTON. That one value fills both element
     * and locationContainer, position is fixed at 0, and targetScreen is the tracker's current
     * screen name.
     */
    fun trackButtonClick(isCloseButtonClicked: Boolean) {
        val elementType = (if (isCloseButtonClicked) ElementType.CLOSE else ElementType.BACKBUTTON).value
        eventManager.trackClick(
            clickEventPayload = ClickEventPayload(
                locationPosition = 0,
                element = elementType,
                locationContainer = elementType,
                targetScreen = eventManager.getScreenInfo().screenName
            )
        )
    }

    fun trackError(payload: ErrorEventPayload) {
        eventManager.trackError(payload)
    }

    /**
     * Builds an MVPD-deselected event from the provider name and publishes it on TrackerRegistry,
     * not EventTracker.
     */
    fun trackProviderEvent(providerName: String) {
        tveAppAnalytics.publish(
            EventFactory.createMvpdDeselectedEvent(providerName)
        )
    }
}
