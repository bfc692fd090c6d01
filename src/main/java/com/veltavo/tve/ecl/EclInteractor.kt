/*
 * Drives sign-in through ECL: it bootstraps a session, fetches an anonymous token, then either
 * migrates a legacy token or tries single sign-on, falling back when neither applies. Outcomes
 * reach observers through RxJava subjects (migration result, login status) and LiveData (token,
 * failure result, loading), while the state property keeps the latest AuthState. Calls must follow
 * order: initSession stores existingToken and sets authMigrated, refreshToken then feeds
 * attemptMigration, and attemptMigration picks migrateLegacyToken or requestSso. Each async ECL
 * call subscribes on the io scheduler and is held in one CompositeDisposable.
 */
package com.veltavo.tve.ecl

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.common.isNotNull
import com.veltavo.common.isNotNullOrEmpty
import com.veltavo.ecl.ECL
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.EclUseCase
import com.veltavo.tve.legacymigration.providers.LegacyMigrationProvider
import com.veltavo.tve.presentation.utils.isTelevision
import io.reactivex.rxkotlin.plusAssign
import timber.log.Timber

class EclInteractor(
    private val context: Context,
    private val eclUseCase: EclUseCase,
    private val legacyTokenProvider: LegacyMigrationProvider,
    private val getConfigUseCase: ConfigStore,
) {
    /**
     * Set by refreshToken to the success payload, or null when that result carries an error;
     * requestSso passes whatever value it holds at the time.
     */
    var anonymousToken: String? = null
    /**
     * Assigned before bootstrap starts, so by the time authMigrated turns true refreshToken can
     * read it without hitting an uninitialized lateinit.
     */
    private lateinit var existingToken: String
    /**
     * True only when bootstrap reported exactly "NoError"; it gates both refreshToken and
     * requestSso.
     */
    private var authMigrated = false
    private var ssoToken: String? = null

    private val migrationResultSubject = io.reactivex.subjects.PublishSubject.create<Boolean>()
    val migrationResult: io.reactivex.Observable<Boolean> get() = migrationResultSubject

    private val tokenLiveData = MutableLiveData<String>()
    val token: LiveData<String> get() = tokenLiveData
    private val resultLiveData = MutableLiveData<ECL.Result<Any>>()
    val failureResult: LiveData<ECL.Result<Any>> get() = resultLiveData
    private val authzLiveData = MutableLiveData<ECL.Result<Any>>()
    /**
     * Posted when sign-in falls back or the sonic login is reported unavailable.
     */
    private val sonicUnavailableEvent = SingleLiveEvent<Unit>()

    private val loginStatusSubject = io.reactivex.subjects.PublishSubject.create<Boolean>()
    val loginStatus: io.reactivex.Observable<Boolean> get() = loginStatusSubject

    private val loadingLiveData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = loadingLiveData

    private val stateEvent = SingleLiveEvent<AuthState>()
    private val stateSubject = io.reactivex.subjects.PublishSubject.create<AuthState>()

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    var state: AuthState = AuthState.Initial
        private set

    /**
     * ECL is asked for the device id on the first read of legacyDeviceId, and the value is then
     * cached.
     */
    private val legacyDeviceIdLazy = lazy { ECL.getLegacyDeviceId() }
    val legacyDeviceId by legacyDeviceIdLazy

    // A result whose payload mentions "errors" is treated as a failed migration
    private fun isSuccessful(result: ECL.Result<Any>) = !result.success.toString().contains("errors")

    fun initSession(realm: String, existingToken: String) {
        this.existingToken = existingToken
        disposables += eclUseCase.bootstrapAsync(context, realm)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(
                {
                    authMigrated = "NoError" == it
                    // Emits true even when authMigrated stayed false, so subscribers learn that
                    // bootstrap finished, not that it succeeded; a bootstrap failure only logs and
                    // emits nothing.
                    migrationResultSubject.onNext(true)
                },
                { t -> Timber.e("ECLInteractor${t.localizedMessage}") },
            )
    }

    fun refreshToken() {
        // Does nothing until bootstrap has reported NoError.
        if (authMigrated) {
            disposables += eclUseCase.authenticateAnonymousAsync(existingToken)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(
                    {
                        // When error is null the payload is cast to String, so a non-String
                        // success would throw inside the callback.
                        anonymousToken =
                            if (it.error.isNotNull()) null else it.success as String
                        // The error callback below also continues, using whatever anonymousToken
                        // held before, possibly null.
                        attemptMigration(anonymousToken)
                    },
                    { attemptMigration(anonymousToken) },
                )
        }
    }

    /**
     * Any throwable is reduced to ECL.Error.UNHANDLED, so failureResult observers see one uniform
     * result.
     */
    private fun handleAuthMigrationError(throwable: Throwable?) {
        emitLoginStatus(false)
        state = AuthState.FailedState
        loadingLiveData.postValue(false)
        resultLiveData.postValue(ECL.Result(null, ECL.Error.UNHANDLED))
        Timber.e("$TAG${throwable?.localizedMessage}")
    }

    private fun onLoginFallback() {
        emitLoginStatus(false)
        state = AuthState.FallbackState
        sonicUnavailableEvent.postValue(Unit)
    }

    fun migrateLegacyToken(legacyToken: String, anonymousToken: String?) {
        disposables += eclUseCase.authenticateLegacyAsync(legacyToken, anonymousToken, isTelevision(context))
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(
                { res -> handleAuthMigrationResult(res) },
                { t -> handleAuthMigrationError(t) },
            )
    }

    /**
     * Failure means an error is set or the payload text contains "errors"; for example, error null
     * with a success string containing "errors" still lands in FailedState and is posted to
     * failureResult. Loading is cleared in both branches.
     */
    private fun handleAuthMigrationResult(result: ECL.Result<Any>) {
        if (result.error.isNotNull() || !isSuccessful(result)) {
            if (result.error == ECL.Error.SONIC_LOGIN_UNAVAILABLE) {
                sonicUnavailableEvent.postValue(Unit)
                state = AuthState.UnavailableState
            } else {
                state = AuthState.FailedState
            }
            emitLoginStatus(false)
            resultLiveData.postValue(result)
        } else {
            emitLoginStatus(true)
            state = AuthState.SuccessState
            tokenLiveData.postValue(result.success as String)
        }
        loadingLiveData.postValue(false)
    }

    fun attemptMigration(anonymousToken: String?) {
        // A missing features config counts as migration disabled.
        val migrationFeatureEnabled = getConfigUseCase.getFeaturesConfig()?.enableAuthMigration == true
        val authMigrationStatus = legacyTokenProvider.getAuthMigrationStatus(migrationFeatureEnabled)

        // A non-empty status string is passed on as the legacy token to migrate; null or empty
        // means try SSO instead.
        if (authMigrationStatus.isNotNullOrEmpty()) {
            loadingLiveData.postValue(true)
            migrateLegacyToken(authMigrationStatus, anonymousToken)
        } else {
            requestSso()
        }
    }

    fun requestSso() {
        // Without a bootstrapped session, or on a device that is not an SSO device, sign-in goes
        // straight to FallbackState.
        if (!authMigrated || !eclUseCase.isSsoDevice()) {
            onLoginFallback()
            return
        }

        disposables += eclUseCase.authenticateSsoAsync(anonymousToken)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(
                { eclResult ->
                    val ssoResult = eclResult.success as? ECL.SsoResult
                    // Sonic unavailability is checked first so it does not fall into the generic
                    // error branch.
                    if (eclResult.error.isNotNull() && eclResult.error == ECL.Error.SONIC_LOGIN_UNAVAILABLE) {
                        emitLoginStatus(false)
                        sonicUnavailableEvent.postValue(Unit)
                        state = AuthState.UnavailableState
                    } else if (eclResult.error.isNotNull()) {
                        emitLoginStatus(false)
                        // Generic SSO errors go to authzLiveData rather than failureResult, and no
                        // sonicUnavailableEvent is posted here.
                        authzLiveData.postValue(eclResult)
                        state = AuthState.FallbackState
                    } else {
                        if (ssoResult?.ssoToken != null) {
                            emitLoginStatus(true)
                            // The authz TTL is converted to Long; stateEvent is posted before
                            // state is updated.
                            val authorizedState = AuthState.AuthorizedState(
                                ssoResult.ssoToken,
                                ssoResult.gauthToken.authzTTL.toLong(),
                            )
                            stateEvent.postValue(authorizedState)
                            state = authorizedState
                            tokenLiveData.postValue(ssoResult.userToken)
                            ssoToken = ssoResult.ssoToken
                        } else {
                            // A success without an ssoToken is treated as a fallback, not as an
                            // error.
                            onLoginFallback()
                            Timber.e("$TAG SSOAuthenticationFailed")
                        }
                    }
                },
                {
                    onLoginFallback()
                    Timber.e("$TAG${it.localizedMessage}")
                },
            )
    }

    private fun emitLoginStatus(status: Boolean) {
        loginStatusSubject.onNext(status)
    }

    @Deprecated(
        level = DeprecationLevel.WARNING,
        message = "unused",
        replaceWith = ReplaceWith("ECL.clearLegacyDeviceId()", "com.veltavo.ecl.ECL"),
    )
    /**
     * Only the stored id in ECL is cleared; a legacyDeviceId value already cached by the lazy
     * stays unchanged.
     */
    fun clearDeviceId() {
        ECL.clearLegacyDeviceId()
    }

    companion object {
        private const val TAG = "ECL"
    }
}
