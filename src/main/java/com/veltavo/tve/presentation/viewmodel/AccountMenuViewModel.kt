/*
 * Backs the account menu screen by loading a collection of navigation links, appending one extra
 * icon item, and exposing the links, UI state, login visibility and navigation events as LiveData.
 * Construction runs the init block, which starts the link load and subscribes to login state
 * changes; each change recomputes the logged-in and logged-out flags from the current UI state.
 * Link clicks are tracked first, then turned into navigation events or page-open requests, while
 * logout notifies the web auth token builder before calling the SDK logout. Rx subscriptions go
 * into one CompositeDisposable disposed in onCleared, and the remaining methods forward analytics
 * payloads to the event tracker.
 */
package com.veltavo.tve.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.android.events.payloads.AuthenticationPayload
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.common.isNotNull
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.features.content.ContentStore
import com.veltavo.luna.mappers.LunaError
import com.veltavo.luna.presentation.models.Failure
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.tve.AppFlags
import com.veltavo.tve.data.repositories.SplashScreenPreferences
import com.veltavo.tve.data.token.WebAuthTokenBuilder
import com.veltavo.tve.deeplink.DeeplinkState
import com.veltavo.tve.domain.model.LinkContentItem
import com.veltavo.tve.domain.model.LinkItem
import com.veltavo.tve.domain.model.LinkItemType
import com.veltavo.tve.domain.model.LinkItemWithIcon
import com.veltavo.tve.domain.model.NamedContentItem
import com.veltavo.tve.domain.model.NavigationEvent
import com.veltavo.tve.domain.model.PushNotificationsItem
import com.veltavo.tve.domain.model.WebLink
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.ContentLinksUseCase
import com.veltavo.tve.eventmanager.screeneventtriggers.ContentItemClickTracker
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.authentication.model.AuthenticationEventData
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload
import com.veltavo.tve.presentation.PartnerSsoViewModel
import com.veltavo.tve.utils.ClickInteractionHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import com.veltavo.luna.di.KoinComponent
import org.koin.core.inject
import timber.log.Timber

class AccountMenuViewModel(
    private val lunaSDK: LunaInitializer,
    private val linksUseCase: ContentLinksUseCase,
    private val getConfigUseCase: ConfigStore,
    private val webAuthTokenPayloadHandler: WebAuthTokenBuilder,
    private val splashScreenSharedPreferences: SplashScreenPreferences,
    val logoHandler: PartnerSsoViewModel,
    private val linksMenuItemClickEvent: ContentItemClickTracker,
    private val eventManager: EventTracker,
) : ViewModel(), KoinComponent {

    /**
     * Last login state seen by the observer; it is null until the first emission, so
     * onLoginStateChanged only records that first state.
     */
    var currentLoginState: LoginState? = null

    /**
     * Resolved through Koin on first read of interactionHelper, not at construction.
     */
    private val clickHelperLazy = inject<LoginFeature.WebAuthLauncher>()

    fun isSingleNetwork(): Boolean = AppFlags.isSingleNetwork

    /**
     * Hands a null item and the injected web auth launcher to the click helper; the trailing
     * lambda only logs once the helper invokes it.
     */
    fun showAuthFlow(context: Context, lifecycleOwner: LifecycleOwner) {
        ClickInteractionHelper.handleClick(
            context = context,
            item = null,
            lifecycleOwner = lifecycleOwner,
            callbackHandler = interactionHelper,
        ) {
            Timber.d("Auth flow completed")
        }
    }

    /**
     * Holds Failure.Empty while no error is known; updateLoginVisibility treats any other value as
     * a reason to hide both login flags.
     */
    private val uiStateData: MutableLiveData<Failure> = MutableLiveData()
    private val logoutEvent: SingleLiveEvent<Unit> = SingleLiveEvent<Unit>()
    /**
     * Exposed only through getNavigationEvents as read-only LiveData, so only this class posts
     * navigation events.
     */
    private val navigationEvents = SingleLiveEvent<NavigationEvent>()
    private val linksData = MutableLiveData<List<LinkItem>>()
    /**
     * Owns the Rx subscriptions this view model starts; disposing it in onCleared stops pending
     * link loads or logout results from reaching the LiveData afterwards.
     */
    private val disposables = CompositeDisposable()
    /**
     * Read fresh from the event tracker's screen info on every access; nothing is cached here.
     */
    val accountId: String
        get() = eventManager.getScreenInfo().accountId

    val logoutEventLiveData: LiveData<Unit>
        get() = logoutEvent

    fun getContentFeatures(): ContentStore = lunaSDK.featureSettings.contentStore

    private val loggedOutData = MutableLiveData<Boolean>()
    val loggedOutLiveData: LiveData<Boolean>
        get() = loggedOutData

    private val loggedInData = MutableLiveData<Boolean>()
    val loggedInLiveData: LiveData<Boolean>
        get() = loggedInData

    /**
     * Calls clear on the logout event only when a previous state exists, the new state is signed
     * in, and it differs from the old one; a first emission with currentLoginState null just
     * records the state.
     */
    private fun onLoginStateChanged(loginState: LoginState) {
        if (currentLoginState.isNotNull() && loginState.isSignedIn() && currentLoginState != loginState) {
            logoutEvent.clear()
        }
        currentLoginState = loginState
    }

    val interactionHelper: LoginFeature.WebAuthLauncher
        get() = clickHelperLazy.value

    /**
     * Resets UI state to Empty, loads links on the io scheduler and delivers them on the main
     * thread. The collection id falls back to "account-menu" when the navigation config or its
     * settings value is null. Success replaces linksData with the list plus one appended item;
     * errors go to publishError, which replaces the Empty state.
     */
    private fun loadNavigationLinks() {
        uiStateData.value = Failure.Empty

        val collectionId = getConfigUseCase.getNavigationConfig()?.settings ?: "account-menu"

        val disposable = linksUseCase.getCollectionLinks(collectionId)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(::appendTvProviderItem) // Append Home link item to the existing links
            .subscribe(
                { linksData.value = it },
                {
                    Timber.e(it)
                    publishError(it)
                },
            )
        // Registering here ties the subscription's lifetime to onCleared.
        disposable.addTo(disposables)
    }

    /**
     * Notifies the web auth token builder first, and only when its session is initialised, then
     * runs the SDK logout off the main thread. Both outcomes reach the screen as navigation
     * events: ShowMessage with the unlink string on success, LogoutFailed on error.
     */
    fun performLogout(context: Context) {
        if (webAuthTokenPayloadHandler.isSessionInitialised()) {
            webAuthTokenPayloadHandler.sendAuthToken()
        } else {
            Timber.d("Logout :: session is not initialised")
        }

        val disposable = lunaSDK.featureFlags.logout(context)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    Timber.d("performLoginLogout success")
                    // On success the stored user token is emptied and a LOGOUT authentication
                    // event is tracked before the message event is posted.
                    splashScreenSharedPreferences.userToken = ""
                    trackLogout()
                    navigationEvents.value = NavigationEvent.ShowMessage(
                        com.veltavo.ahcgo.R.string.successful_tv_provider_unlink,
                    )
                },
                {
                    navigationEvents.value = NavigationEvent.LogoutFailed
                    Timber.d("Failed to performLoginLogout $it")
                },
            )
        disposable.addTo(disposables)

    }

    /**
     * A LunaError becomes HttpError and any other throwable becomes Unknown; either one makes
     * updateLoginVisibility set both login flags to false.
     */
    private fun publishError(it: Throwable) {
        uiStateData.value =
            when (it) {
                is LunaError -> Failure.HttpError(it)
                else -> Failure.Unknown(it)
            }
    }

    fun emitHomeEvent() {
        navigationEvents.value = NavigationEvent.NavigateHome
    }

    /**
     * Tracking runs for every item, including items that then trigger no navigation.
     */
    fun onLinkClicked(linkItem: LinkItem, position: Int) {
        linksMenuItemClickEvent.trackItemClick(
            linkItem,
            position,
        )
        // Content items navigate by path, named content opens as a web link, and icon items
        // navigate only for the push notifications type; any other item is ignored.
        when (linkItem) {
            is LinkContentItem -> navigateToPath(linkItem.path)
            is NamedContentItem -> navigateToNamedContent(
                alias = linkItem.pageAlias,
                url = linkItem.url,
                title = linkItem.title,
            )
            is LinkItemWithIcon -> {
                navigateIfHomeType(linkItem.type)
            }
            else -> Unit
        }
    }

    /**
     * Only the PushNotificationsItem type maps to NavigateHome, and that is the item
     * appendTvProviderItem adds to every loaded list.
     */
    private fun navigateIfHomeType(item: LinkItemType) {
        if (item is PushNotificationsItem) {
            emitHomeEvent()
        }
    }

    /**
     * WebLink takes its arguments in the order url, title, alias.
     */
    private fun navigateToNamedContent(alias: String, url: String, title: String) {
        navigationEvents.value = NavigationEvent.OpenWebLink(
            WebLink(
                url,
                title,
                alias,
            ),
        )
    }

    /**
     * The about path comes from the navigation config and defaults to "about-page-mobile".
     * Branches are checked in order, so a configured about path of "my-list-page" would open
     * About. Any other path goes to the SDK page router as a URL route with an empty click action.
     */
    private fun navigateToPath(path: String) {
        val aboutPath = getConfigUseCase.getNavigationConfig()?.about ?: "about-page-mobile"
        when (path) {
            aboutPath -> {
                navigationEvents.value = NavigationEvent.OpenAbout
            }
            "my-list-page" -> {
                navigationEvents.value = NavigationEvent.OpenPage(path)
            }
            else -> {
                lunaSDK.featureConfig.openPage(
                    PageLoadRequest(
                        targetPage = path,
                        pageLoadRequestContext = ItemClick.EmptyAction,
                        pageLoadedHookType = RouteType.URL,
                    ),
                )
            }
        }
    }

    /**
     * Copies the list and adds the icon item last, so an empty collection still yields one item;
     * three links become four.
     */
    private fun appendTvProviderItem(it: List<LinkItem>): List<LinkItem> {
        val listItems = it.toMutableList()
        listItems.add(LinkItemWithIcon(PushNotificationsItem()))
        return listItems
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    fun getUiState(): LiveData<Failure> {
        return uiStateData
    }

    fun getLinks(): LiveData<List<LinkItem>> = linksData

    fun getNavigationEvents(): LiveData<NavigationEvent> = navigationEvents

    /**
     * Read-and-reset: returns true and clears DeeplinkState.enabled only when the flag is set and
     * the user is signed in. While signed out the flag stays set, so a later call after sign-in
     * can still consume it.
     */
    fun consumeDeeplinkFlag(): Boolean {
        val isDeepLinkOpened =
            DeeplinkState.enabled && lunaSDK.featureFlags.getLoginState().isSignedIn()

        if (isDeepLinkOpened) {
            DeeplinkState.enabled = false
        }

        return isDeepLinkOpened
    }

    /**
     * Returns DeeplinkState.consumed and resets it to false, so two calls in a row return true at
     * most once.
     */
    fun consumeDeeplinkNavigation(): Boolean {
        val isDeepLinkConsumed = DeeplinkState.consumed

        if (isDeepLinkConsumed) {
            DeeplinkState.consumed = false
        }

        return isDeepLinkConsumed
    }

    /**
     * Sends the screen source's value with both timings to the tracker as a browse event.
     */
    fun trackScreenLoad(
        screenName: com.veltavo.tve.ui.components.utils.CmpSource,
        contentLoadTime: Long,
        screenPaintTime: Long,
    ) {
        eventManager.trackBrowse(
            BrowseEventModel(
                screenName = screenName.value,
                contentLoadTime = contentLoadTime,
                screenPaintTime = screenPaintTime,
            ),
        )
    }

    /**
     * The same targetText fills both targetText and targetScreen in the click payload.
     */
    fun trackLinkProviderClick(targetText: String, isNavigating: Boolean) {
        eventManager.trackClick(
            ClickEventPayload(
                element = com.veltavo.tve.ui.components.utils.ElementType.LINK_TV_PROVIDER.value,
                locationContainer = com.veltavo.tve.ui.components.utils.ComponentNames.LINKPROVIDER.value,
                targetText = targetText,
                targetScreen = targetText,
                isNavigating = isNavigating,
            ),
        )
    }

    /**
     * Only the name, message and CTAs vary; the action type, prefix, postfix, display mode and the
     * code "default error code" are fixed.
     */
    fun trackError(
        errorName: String,
        errorMessage: String,
        errorCTA: List<ErrorPayload.ErrorCTA>,
    ) {
        eventManager.trackError(
            ErrorEventPayload(
                actionType = ErrorPayload.ActionType.USER_FACING,
                typePrefix = com.veltavo.tve.ui.components.utils.ErrorSource.GENERAL.value,
                typePostfix = com.veltavo.tve.ui.components.utils.ErrorPostfixType.APIERROR.value,
                code = "default error code",
                name = errorName,
                display = com.veltavo.tve.ui.components.utils.ScreenMode.FULLSCREEN.value,
                message = errorMessage,
                errorActions = errorCTA,
            ),
        )
    }

    fun trackLogout() {
        eventManager.trackAuthentication(
            AuthenticationEventData(
                actionType = AuthenticationPayload.ActionType.LOGOUT,
            ),
        )
    }

    fun trackRestartClick(targetText: String) {
        eventManager.trackClick(
            ClickEventPayload(
                element = com.veltavo.tve.ui.components.utils.ElementType.RESTART.value,
                targetText = targetText,
            ),
        )
    }

    /**
     * Both flags require the UI state to be Empty. Signed in with no error gives loggedIn true and
     * loggedOut false, signed out gives the reverse, and any Failure other than Empty sets both to
     * false.
     */
    fun updateLoginVisibility() {
        val isVerifiedUser = lunaSDK.featureFlags.getLoginState().isSignedIn()
        val shouldShowLogin = uiStateData.value == Failure.Empty
        loggedInData.value = shouldShowLogin && isVerifiedUser
        loggedOutData.value = shouldShowLogin && !isVerifiedUser
    }

    /**
     * This block sits after every property declaration, so the LiveData fields and disposables it
     * uses are already initialised; moving it above them would run before those fields are set. It
     * sets Empty again after starting the load, then subscribes to login state; each emission
     * refreshes visibility before recording the new state, and errors are ignored.
     */
    init {
        loadNavigationLinks()
        uiStateData.value = Failure.Empty
        disposables.add(
            lunaSDK.featureFlags
                .observeLoginState()
                .subscribe(
                    {
                        updateLoginVisibility()
                        onLoginStateChanged(it)
                    },
                    {
                        // no-op
                    },
                ),
        )
    }

    companion object
}
