/*
 * Drives the onboarding and welcome screens. On creation it subscribes to the SDK's login state
 * and mirrors it into onboardingState, reporting stream errors as internal no-content events. The
 * screen separately requests the welcome header, whose blank fields fall back to string resources.
 * It also requests the onboarding channel list, which is fetched once per successful load and
 * retried after a failure. Browse tracking and the auth flow are delegated to the event tracker
 * and to ClickInteractionHelper.
 */
package com.veltavo.tve.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.ahcgo.R
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.features.LoginFeature
import com.veltavo.tve.domain.model.OnboardingChannel
import com.veltavo.tve.domain.usecases.OnboardingChannelsUseCase
import com.veltavo.tve.domain.usecases.OnboardingState
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventListener
import com.veltavo.tve.eventmanager.componenteventtriggers.NoContentErrorEventModel
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import com.veltavo.tve.ui.components.utils.CmpSource
import com.veltavo.tve.ui.components.utils.ErrorSource
import com.veltavo.tve.utils.ClickInteractionHelper
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class OnboardingViewModel(
    val lunaSDK: LunaInitializer,
    private val onboardingStateUseCase: OnboardingChannelsUseCase,
    private val eventManager: EventTracker,
    private val errorEventTracker: ErrorEventListener
) :
    ViewModel() {

    private val disposables = CompositeDisposable()

    /**
     * Set only after channels arrive, so later calls to loadOnboardingItems skip the fetch; a
     * failure resets it so the next call retries.
     */
    private var onboardingLoaded = false

    private val _onboardingState = MutableLiveData<LoginState>()
    val onboardingState: LiveData<LoginState> get() = _onboardingState

    private val _onboardingItems = MutableLiveData<List<OnboardingChannel>>()
    val onboardingItems get() = _onboardingItems

    private val _statusState = MutableLiveData<OnboardingState>()
    val statusState: LiveData<OnboardingState> get() = _statusState

    private val _errorEvent = MutableLiveData<Throwable>()
    val errorEvent: LiveData<Throwable> get() = _errorEvent

    init {
        // Login state is observed for the whole life of the ViewModel, until onCleared disposes
        // the subscription.
        observeOnboardingState()
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    fun loadProviderText(context: Context) {
        disposables.add(
            onboardingStateUseCase.getWelcomeHeader().map {
                    // Each blank field is replaced on its own: a header with title " " and body
                    // "Hi" keeps "Hi" and takes its title from link_tv_provider_title.
                    it.copy(it.welcomeHeaderTitle.takeUnless { title -> title.isBlank() } ?: context.resources.getString(
                        R.string.link_tv_provider_title), it.welcomeBodyMessage.takeUnless { footer -> footer.isBlank() } ?: context.resources.getString(R.string.link_tv_provider_body_footer))

                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Errors here are only logged, so statusState keeps its previous value.
                    _statusState.value = it }, { Timber.e(it) })
        )
    }

    fun startAuthFlow(context: Context, callbackHandler: LoginFeature.WebAuthLauncher, lifecycleOwner: LifecycleOwner) {
        // The second argument is passed as null, and the completion block only logs.
        ClickInteractionHelper.handleClick(context, null, lifecycleOwner, callbackHandler) {
            Timber.d("Auth flow completed")
        }
    }

    fun trackWelcomeScreen(contentLoadTime: Long, screenPaintTime: Long) {
        eventManager.trackBrowse(BrowseEventModel(CmpSource.WELCOME.value, contentLoadTime, screenPaintTime))
    }

    fun trackLoginWelcome(){
        // Logs a welcome view only when the tracker's current screen is the login screen, using
        // zero load and paint times.
        if (eventManager.getScreenInfo().screenName == CmpSource.LOGIN.value)
            trackWelcomeScreen(0,0)
    }

    private fun reportInternalError(errorMessage: String?) {
        // A null message is reported as an empty string.
        errorEventTracker.onContentNotFound(NoContentErrorEventModel(actionType = ErrorPayload.ActionType.INTERNAL, message = errorMessage ?: "", typePrefix = ErrorSource.CAT))
    }

    private fun observeOnboardingState() {
        disposables.add(
            lunaSDK.featureFlags.observeLoginState()
                .subscribe({
                    // postValue is used because no observeOn is applied, so the value may arrive
                    // on any thread.
                    _onboardingState.postValue(it)
                }, {
                    Timber.e(it)
                    _errorEvent.value = it
                    reportInternalError(it.message)
                })
        )
    }

    fun loadOnboardingItems() {
        if (!onboardingLoaded) {
            // The catch covers exceptions thrown synchronously while building or subscribing to
            // the stream, not errors the stream emits.
            try {
                // Although it is written after observeOn, subscribeOn still moves the fetch to an
                // IO thread, and results arrive on the main thread.
                disposables.add(
                    onboardingStateUseCase.getOnboardingChannels()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({
                            _onboardingItems.postValue(it)
                            onboardingLoaded = true
                        }, {
                            // The stream error is logged and posted to errorEvent, leaving
                            // onboardingItems unchanged.
                            Timber.e(it)
                            _errorEvent.postValue(it)
                            onboardingLoaded = false
                        })
                )
            } catch (e: Exception) {
                Timber.e(e)
                onboardingLoaded = false
            }
        }
    }
}
