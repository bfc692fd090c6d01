/*
 * Starts the app at launch: initialize starts the DI modules and cast dependencies, then
 * subscribes two Rx chains that run for the app's lifetime. One chain re-reads the login state on
 * every state change, clears partner attributes on logout and refetches user information. The
 * other merges later login changes with profile changes to stop a connected cast session and
 * re-apply the user language. Every dependency comes from Koin lazily, so none may be read before
 * AppModules.start in initialize has run.
 */
package com.veltavo.luna.utils

import android.app.Application
import com.veltavo.luna.LunaApplication
import com.veltavo.luna.data.LunaPersistentStore
import com.veltavo.luna.data.language.AppLanguageStore
import com.veltavo.luna.data.login.PartnerAttributesStore
import com.veltavo.luna.di.AppModules
import com.veltavo.luna.di.KoinComponent
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.usecases.language.UserLanguageEnforcer
import com.veltavo.luna.domain.usecases.login.ObserveUserLoginStateUseCase
import com.veltavo.luna.domain.usecases.state.StateUseCase
import com.veltavo.luna.domain.usecases.user.FetchAndStoreUserInformationUseCase
import com.veltavo.luna.domain.usecases.user.ObserveProfileChangeUseCase
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.player.cast.utils.GoogleCastInitializer
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.koin.core.get
import org.koin.core.module.Module
import timber.log.Timber

class LunaInitializer(private val application: Application) : KoinComponent {

    /**
     * Each lazy pair resolves its dependency from Koin on first read and reuses it afterwards; the
     * getter hides the Lazy wrapper.
     */
    private val stateUseCaseLazy = lazy { get<StateUseCase>() }
    private val stateUseCase get() = stateUseCaseLazy.value
    private val dataRepoLazy = lazy { get<LunaPersistentStore>() }
    private val dataRepo get() = dataRepoLazy.value
    private val loginUseCaseLazy = lazy { get<ObserveUserLoginStateUseCase>() }
    private val loginUseCase get() = loginUseCaseLazy.value
    private val profileUseCaseLazy = lazy { get<ObserveProfileChangeUseCase>() }
    private val profileUseCase get() = profileUseCaseLazy.value
    private val languageUseCaseLazy = lazy { get<UserLanguageEnforcer>() }
    private val languageUseCase get() = languageUseCaseLazy.value
    private val userUseCaseLazy = lazy { get<FetchAndStoreUserInformationUseCase>() }
    private val userUseCase get() = userUseCaseLazy.value
    private val lifecycleCallbacksLazy = lazy { get<LunaSanityChecker>() }
    private val lifecycleCallbacks get() = lifecycleCallbacksLazy.value
    private val castInteractorLazy = lazy { get<CastInteractor>() }
    private val castInteractor get() = castInteractorLazy.value
    private val loginStoreLazy = lazy { get<PartnerAttributesStore>() }
    private val loginStore get() = loginStoreLazy.value
    private val languageStoreLazy = lazy { get<AppLanguageStore>() }
    private val languageStore get() = languageStoreLazy.value

    /**
     * The Unit parameter only fits the flatMapCompletable signature; a failed language refresh
     * completes instead of erroring, so the merged stream keeps running.
     */
    private fun refreshLanguage(unit: Unit) = languageUseCase.enforceUserLanguage().onErrorComplete()

    private fun logLoginCompleted() {
        Timber.Forest.d("getLoginStateObservable() completed")
    }

    private fun logInitError(e: Throwable) {
        Timber.Forest.e(e, "setupLunaInitHandler() thrown an error")
    }

    private fun fetchLoginState(unit: Unit): ObservableSource<LoginState> = loginUseCase()

    /**
     * On logout the partner attributes are cleared before the user information fetch starts; a
     * failed fetch completes, so the login chain survives it.
     */
    private fun handleLoginState(loginState: LoginState): CompletableSource {
        if (loginState is LoginState.LoggedOutState) {
            loginStore.clearPartnerAttributes()
        }
        return userUseCase.fetchAndStoreUserInformation().onErrorComplete()
    }

    private fun logInitCompleted() {
        Timber.Forest.d("setupLunaInitHandler() completed")
    }

    private fun clearLanguageOnLogout(loginState: LoginState) {
        if (loginState.isLoggedOut()) {
            languageStore.setAppLanguage("")
        }
    }

    private fun stopCastIfConnected(unit: Unit) {
        if (castInteractor.isConnected()) {
            castInteractor.stop()
        }
    }

    private fun observeLoginState() {
        // switchMap drops the previous login observation whenever the state emits again, so only
        // the newest login stream feeds handleLoginState; each login state runs one fetch, and the
        // chain ends only if an upstream error reaches logInitError.
        stateUseCase.observeChanges()
            .switchMap(::fetchLoginState)
            .subscribeOn(Schedulers.io())
            .flatMapCompletable(::handleLoginState)
            .subscribe(::logInitCompleted, ::logInitError)
    }

    private fun observeUserChanges() {
        // skip(1) drops the first login state, so only later transitions clear the language or
        // trigger a refresh.
        val loginMap = loginUseCase()
            .skip(1)
            .doOnNext(::clearLanguageOnLogout)
            // ensure that, if there is a state change error with user login,
            // we can still change the language
            .onErrorReturnItem(LoginState.LoggedOutState)
            .map(::ignoreLoginState)

        val profileMap = profileUseCase.observe()
            .map(::ignoreProfile)

        // Both sources are mapped to Unit so they can merge; each emission stops a connected cast
        // session and then re-applies the language, with the work on the io scheduler and the
        // final callbacks on the main thread.
        Observable.merge(loginMap, profileMap)
            .doOnNext(::stopCastIfConnected)
            .flatMapCompletable(::refreshLanguage)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ logLoginCompleted() }, { Timber.Forest.e(it) })
    }

    /**
     * The payload is discarded; the merged stream only needs to know that something changed.
     */
    private fun ignoreLoginState(loginState: LoginState) = Unit

    private fun ignoreProfile(s: String) = Unit

    /**
     * Starts the DI modules together with [extraModules], begins observing
     * the startup state and registers the activity lifecycle callbacks.
     */
    fun initialize(vararg extraModules: Module) {
        LunaApplication.context = application
        AppModules.start(application, *extraModules)
        // The cast SDK keeps its own Koin, where Luna's castModule looks up the interactor that the
        // observers below ask for; it starts here with the interactor, on the main thread, as the
        // Cast framework needs.
        CastDependencies.initialize(application, GoogleCastInitializer)
        // Reading the value resolves the interactor now, inside initialize, instead of on first
        // use inside the observer chains.
        castInteractorLazy.value
        dataRepo.startListening()
        observeUserChanges()
        observeLoginState()
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }
}
