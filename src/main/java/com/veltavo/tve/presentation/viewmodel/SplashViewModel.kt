/*
 * Runs the splash screen's startup. It starts the SDK session when config is not yet initialized,
 * reads the login state once, and may force an SSO re-authorization. It then checks the configured
 * minimum app version and, after a timer delay, publishes page, login and token-expiry state
 * through LiveData. A logged-out user goes through proceedToNextScreen, which starts the ECL
 * session and watches its status; the first inactive status subscribes to token changes, which
 * feed handleTokenExpired. Every Rx subscription is collected in one CompositeDisposable that is
 * disposed in onCleared, and the class also forwards screen, timing, error and partner analytics
 * events.
 */
package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.veltavo.android.events.payloads.AuthenticationPayload
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.luna.utils.isNotNullOrEmpty
import com.veltavo.tve.AppFlags
import com.veltavo.tve.LunaSessionStarter
import com.veltavo.tve.data.model.ErrorStatusModel
import com.veltavo.tve.data.model.Versions
import com.veltavo.tve.data.repositories.SplashScreenPreferences
import com.veltavo.tve.domain.model.OnboardingChannel
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.ContentEventTracker
import com.veltavo.tve.domain.usecases.OnboardingChannelsUseCase
import com.veltavo.tve.domain.usecases.PipConfigUseCase
import com.veltavo.tve.domain.usecases.RefreshContentUseCase
import com.veltavo.tve.domain.usecases.UserTokenChangeUseCase
import com.veltavo.tve.ecl.EclInteractor
import com.veltavo.tve.eventmanager.TrackerRegistry
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventListener
import com.veltavo.tve.eventmanager.events.EventFactory
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.authentication.model.AuthenticationEventData
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload
import com.veltavo.tve.presentation.ComponentProvider
import com.veltavo.tve.presentation.PartnerSsoViewModel
import com.veltavo.tve.presentation.PresentationState
import com.veltavo.tve.presentation.utils.toErrorStatus
import com.veltavo.tve.sso.SsoClient
import com.veltavo.tve.ui.components.utils.ErrorCategory
import com.veltavo.tve.ui.components.utils.ErrorDisplayType
import com.veltavo.tve.ui.components.utils.ErrorSubCategory
import com.veltavo.tve.ui.components.utils.PageName
import com.veltavo.tve.utils.ErrorMapper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.veltavo.luna.di.KoinComponent
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

/**
 * versionName is the app's own version, which isUpdateRequired compares against the configured
 * minimum; coroutineContext is used only for the picture-in-picture coroutine.
 */
@Suppress("TooManyFunctions")
internal class SplashViewModel(
    private val lunaSDK: LunaInitializer,
    private val splashScreenTimer: ComponentProvider,
    private val getSplashScreenUserTokenState: UserTokenChangeUseCase,
    private val lunaSdkInitializer: LunaSessionStarter,
    private val onBoardingStateUseCase: OnboardingChannelsUseCase,
    private val eclInteractor: EclInteractor,
    private val getConfigUseCase: ConfigStore,
    private val versionName: String = "3.53.0",
    private val ssoReAuthManager: SsoClient,
    private val splashScreenSharedPreferences: SplashScreenPreferences,
    private val eventManager: EventTracker,
    private val isPipEnabled: PipConfigUseCase,
    private val coroutineContext: CoroutineContext,
    private val errorEventTracker: ErrorEventListener,
    private val exploreMoreTileUseCase: RefreshContentUseCase,
    private val tveAppAnalytics: TrackerRegistry,
    private val partnerLogoHandler: PartnerSsoViewModel,
    private val updateBrowseInfoUseCase: ContentEventTracker
) :
    ViewModel(), KoinComponent {

    /**
     * Set only inside the timer callback of handleUserLogin.
     */
    private val _userLoginState = SingleLiveEvent<LoginState>()
    /**
     * Set only inside the timer callback of handleTokenExpired, together with EmptyState.
     */
    private val _tokenExpired = MutableLiveData<Boolean>()
    /**
     * Starts as SuccessState and becomes RefreshingState in showLoadingState, then EmptyState
     * after the timer, ErrorState when an update is required, or a mapped error state from
     * displayError.
     */
    private val _pageState = MutableLiveData<PresentationState?>(PresentationState.SuccessState)
    /**
     * Collects the subscriptions from every Rx chain in this class so onCleared can dispose them
     * together.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Zero until startInitialization records the start, so elapsedTime read before then is
     * measured from epoch zero.
     */
    private var startTime: Long = 0
    private var initialized = false
    /**
     * Ensures observeAuthStatus subscribes at most once, however often the session reports
     * inactive.
     */
    private var authStatusObserved = false
    /**
     * Filled by loadOnboardingState with postValue because that subscription runs on the io
     * scheduler.
     */
    private val _browseInfo: MutableLiveData<List<OnboardingChannel>> = MutableLiveData()
    private val _errorStatus = SingleLiveEvent<ErrorStatusModel>()

    companion object

    internal val tokenExpired: LiveData<Boolean>
        get() = _tokenExpired

    internal val errorStatus: LiveData<ErrorStatusModel>
        get() = _errorStatus

    internal val pageState: LiveData<PresentationState?>
        get() = _pageState

    /**
     * Recomputed on each read; its value is passed to splashScreenTimer.schedule by
     * handleTokenExpired and handleUserLogin.
     */
    internal val elapsedTime: Long
        get() = splashScreenTimer.elapsedTime(startTime, System.currentTimeMillis())

    val userLoginState: LiveData<LoginState>
        get() = _userLoginState

    /**
     * Read from the config store on every access, so it is not cached.
     */
    internal val versions: Versions?
        get() = getConfigUseCase.getVersions()

    /**
     * take(1) handles only the current login state, and observeOn(main) lets the callbacks set
     * LiveData values directly. On a failed re-authorization, handleUserLogin is called directly,
     * so the minimum-version check is skipped on that path.
     */
    fun checkLoginState() {
        val loginStateSubscription = lunaSDK.featureFlags.observeLoginState()
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({ loginState ->

                if (!loginState.isLoggedOut()) {
                    // User is logged in.
                    if (ssoReAuthManager.isSessionActive()) {
                        // Recorded before the refresh result is known, so it is set whether the
                        // refresh succeeds or fails.
                        splashScreenSharedPreferences.setSsoForceRefreshOnUpgradeDone(true)
                        ssoReAuthManager.refreshAuthorization(
                            isForceRefreshRequired = true,
                            success = {
                                ssoReAuthManager.setAutoSSOReAuthenticationTimer()
                                handleLoginOrTokenExpiry(loginState, null)
                            },
                            failure = {
                                // Re-Auth Failed
                                handleUserLogin(lunaSDK.featureFlags.getLoginState())
                            }
                        )
                    } else {
                        // No Special handling needed
                        handleLoginOrTokenExpiry(loginState, null)
                    }
                } else {
                    // A logged-out user skips the version check here and goes on to the ECL
                    // session flow.
                    proceedToNextScreen()
                }

                // Runs after either branch, without waiting for the refresh, timer or session work
                // started above.
                prefetchExploreMoreTiles()
            }) { e -> displayError(e) }

        compositeDisposable.add(loginStateSubscription)
    }

    /**
     * Each emission goes to handleLoginOrTokenExpiry with a null login state, so the token branch
     * is taken unless an update is required.
     */
    private fun observeAuthStatus() {
        val authStatusFlow = getSplashScreenUserTokenState.hasUserTokenChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
        val loginStateSubscription = authStatusFlow
            .subscribe({ hasTokenExpired -> handleLoginOrTokenExpiry(null, hasTokenExpired) }) { e -> displayError(e) }

        compositeDisposable.add(loginStateSubscription)
    }

    /**
     * Subscribes to migration results, starts the ECL session with the current user token, and
     * then watches the session status.
     */
    private fun proceedToNextScreen() {
        observeConfigChanges()
        eclInteractor.initSession("go", lunaSDK.startupFeature.userToken)
        observeSessionState()
    }

    fun showLoadingState() {
        _pageState.value = PresentationState.RefreshingState
    }

    /**
     * Only the Rx subscriptions need manual disposal; coroutines launched in viewModelScope are
     * cancelled by the ViewModel itself.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    internal fun startInitialization(
        brand: String,
        url: String,
        product: String,
        config: String,
        clientId: String,
        deviceId: String
    ) {
        // Shows loading before any work starts, and the start time is taken here so later timer
        // delays are measured from this call.
        showLoadingState()
        startTime = System.currentTimeMillis()
        // With config already initialized, the session start is skipped and the login state is
        // checked straight away.
        if (getConfigUseCase.isInitialized()) {
            checkLoginState()
        } else {
            initializeLunaSdk(brand, url, product, config, clientId, deviceId)
        }
    }

    fun initializeLunaSdk(
        brand: String,
        url: String,
        product: String,
        config: String,
        clientId: String,
        deviceId: String
    ) {
        // No schedulers are applied here, so the completion and error callbacks run on whatever
        // thread startSession uses; completion then continues with checkLoginState.
        val initializationSubscription = lunaSdkInitializer.startSession(
            brand, url, product, config, clientId, deviceId
        )
            .subscribe(Action { checkLoginState() }) { e -> displayError(e) }

        compositeDisposable.add(initializationSubscription)
    }

    fun observeConfigChanges() {
        val configSubscription = eclInteractor.migrationResult
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({

                // On each migration result, the token is refreshed only when the user is logged
                // out at that moment.
                if (lunaSDK.featureFlags.getLoginState().isLoggedOut()) {
                    eclInteractor.refreshToken()
                }
            }) { e -> displayError(e) }

        compositeDisposable.add(configSubscription)
    }

    /**
     * Only inactive emissions matter; active ones are ignored, and this subscription has no error
     * handler.
     */
    fun observeSessionState() {
        val subscription = eclInteractor.loginStatus
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { sessionActive: Boolean ->
                if (!sessionActive && !authStatusObserved) {
                    // Only the first inactive session emission adds the token-expiry subscription.
                    // Repeated emissions reuse it.
                    authStatusObserved = true
                    observeAuthStatus()
                }
            }

        compositeDisposable.add(subscription)
    }

    private fun handleLoginOrTokenExpiry(
        userLoginState: LoginState?,
        hasTokenExpired: Boolean?
    ) {
        // Launched without waiting, so the version check and login handling below run while the
        // picture-in-picture flag is still being resolved.
        viewModelScope.launch(coroutineContext) {
            updatePipEnabledFromSuspend()
        }
        val appVersions = getConfigUseCase.getVersions()
        // A null or empty minimum version yields false, so missing config never forces an update.
        val isUpdateRequired = appVersions?.minimumVersion.isUpdateRequired()

        // A required update takes precedence over both the login and token paths, and ErrorState
        // is set at once rather than through the timer.
        if (isUpdateRequired) {
            _pageState.value = PresentationState.ErrorState
        } else if (userLoginState != null) {
            handleUserLogin(userLoginState)
        } else if (hasTokenExpired != null) {
            handleTokenExpired(hasTokenExpired)
        }
    }

    private suspend fun updatePipEnabledFromSuspend() {
        // A failed result from isPipEnabled disables picture-in-picture, and runCatching discards
        // any exception thrown by the call itself.
        runCatching {
            isPipEnabled.isPipEnabled().fold(
                onSuccess = { lunaSDK.playbackFeature.setPictureInPicture(it) },
                onFailure = { lunaSDK.playbackFeature.setPictureInPicture(false) }
            )
        }
    }

    fun handleTokenExpired(hasTokenExpired: Boolean) {
        splashScreenTimer.schedule(elapsedTime) {
            _pageState.value = PresentationState.EmptyState
            _tokenExpired.value = hasTokenExpired
        }

        // Onboarding channels load only once config is initialized.
        if (!initialized && getConfigUseCase.isInitialized()) {
            loadOnboardingState()
        }
    }

    fun loadOnboardingState() {
        val mobileFormFactor = AppFlags.mobileFormFactor
        // Mobile form factors return before the onboarding request is made.
        if (mobileFormFactor) {
            return
        }
        val single = onBoardingStateUseCase.getOnboardingChannels()
            .subscribeOn(Schedulers.io())
        // Errors here are only logged; they do not change the page state.
        val disposable = single.subscribe(
            { browseInfo -> _browseInfo.postValue(browseInfo) },
            { e -> Timber.e(e) }
        )
        compositeDisposable.add(disposable)
    }

    private fun handleUserLogin(userLoginStateValue: LoginState?) {
        splashScreenTimer.schedule(elapsedTime) {
            _userLoginState.value = userLoginStateValue
            _pageState.value = PresentationState.EmptyState
        }
    }

    /**
     * The values are set with .value, so this must run on the main thread; checkLoginState,
     * observeAuthStatus and observeConfigChanges call it after observeOn(main).
     */
    fun displayError(error: Throwable) {
        _pageState.value = ErrorMapper.toErrorState(error)
        _errorStatus.value = toErrorStatus(error)
    }

    private fun prefetchExploreMoreTiles() {
        viewModelScope.launch(Dispatchers.IO) {
            exploreMoreTileUseCase.refresh()
        }
    }

    /**
     * Non-digit, non-dot characters are stripped from versionName before splitting, so
     * "3.53.0-beta" becomes [3, 53, 0]. A minimum of "3.60.0" gives [3, 60, 0], and 60 > 53
     * returns true. A minimum with fewer than three parts, or with a non-numeric part, throws
     * inside the comparison and yields false.
     */
    fun String?.isUpdateRequired(): Boolean {
        return try {
            var returnValue = false
            val minimumVersion = this.takeIf { it.isNotNullOrEmpty() }?.split(".")
            if (minimumVersion != null) {
                val version = versionName.replace("[^0-9.]".toRegex(), "").split(".")
                returnValue = requiresUpdate(minimumVersion, version)
            }
            returnValue
        } catch (e: Exception) {
            // Failure might occur due to invalid string format
            false
        }
    }

    fun requiresUpdate(minVersionArray: List<String>, currentVersionArray: List<String>): Boolean {
        return isMinVersionHigher(minVersionArray, currentVersionArray)
    }

    // Compares the major, minor and patch parts in turn
    fun isMinVersionHigher(minVersionArray: List<String>, currentVersionArray: List<String>): Boolean {
        // Parts after the third are ignored, and equal versions return false. For example, min
        // 4.0.0 against 3.99.9 is true on the major part, and min 3.53.0 against 3.53.0 is false.
        return minVersionArray[0].toInt() > currentVersionArray[0].toInt() ||
            minVersionArray[0].toInt() == currentVersionArray[0].toInt() &&
            minVersionArray[1].toInt() > currentVersionArray[1].toInt() ||
            minVersionArray[0].toInt() == currentVersionArray[0].toInt() &&
            minVersionArray[1].toInt() == currentVersionArray[1].toInt() &&
            minVersionArray[2].toInt() > currentVersionArray[2].toInt()
    }

    fun trackSplashLaunch() {
        eventManager.trackCurrentScreen(PageName.SPLASH.value)
    }

    fun trackAuthenticationAction(actionType: AuthenticationPayload.ActionType, affiliateID: String? = null) {
        eventManager.trackAuthentication(
            AuthenticationEventData(actionType, affiliateID)
        )
    }

    fun trackSplashTiming(contentLoadTime: Long, screenPaintTime: Long) {
        eventManager.trackBrowse(
            BrowseEventModel(
                screenName = PageName.SPLASH.value,
                contentLoadTime = contentLoadTime,
                screenPaintTime = screenPaintTime
            )
        )
    }

    fun trackErrorEvent(
        errorStatusModel: ErrorStatusModel,
        errorText: String,
        errorActions: List<ErrorPayload.ErrorCTA>?
    ) {
        // The numeric code becomes the event's code string, and the payload's category,
        // subcategory and display type are fixed values.
        val errorType = errorStatusModel.code.toString()
        val errorName = errorStatusModel.name
        // An empty errorText falls back to the model's own message.
        val errorMessage = errorText.ifEmpty { errorStatusModel.message }
        val errorAction = ErrorPayload.ActionType.USER_FACING
        val errorSubtype = ErrorCategory.GENERAL.value
        val errorSubtypeDetails = ErrorSubCategory.APIERROR.value
        val errorEventPageType = ErrorDisplayType.FULLSCREEN.value
        errorEventTracker.sendErrorEvent(
            ErrorEventPayload(
                actionType = errorAction,
                typePrefix = errorSubtype,
                typePostfix = errorSubtypeDetails,
                code = errorType,
                name = errorName,
                display = errorEventPageType,
                message = errorMessage,
                errorActions = errorActions
            )
        )
    }

    fun trackAnalytics() {
        // Publishes a deselection event carrying the partner name currently held by
        // partnerLogoHandler.
        val analyticsEvent = EventFactory.createMvpdDeselectedEvent(
            partnerLogoHandler.partnerName
        )
        tveAppAnalytics.publish(analyticsEvent)
    }
}
