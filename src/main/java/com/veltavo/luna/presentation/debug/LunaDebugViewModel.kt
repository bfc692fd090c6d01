/*
 * Backs a debug screen that edits the Luna connection settings and restarts the SDK with them.
 * Editable fields start from the LunaConfigStore values and are exposed as LiveData, alongside
 * per-field error states and loading and visibility flags. submitConfig validates the required
 * fields and then runs one RxJava chain that clears user data, initializes the SDK, hands the
 * fetched config to the ConfigListener and loads pages. The chain's subscription toggles
 * isConfigShown, so a second submit is ignored while a chain runs, and onCleared disposes it.
 * Smaller helpers forward realm selection, page navigation, picture-in-picture and the debug flag
 * to their collaborators.
 */
package com.veltavo.luna.presentation.debug

import android.content.Context
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.luna.InputValidationState
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.LunaResourceIds
import com.veltavo.luna.data.LunaConfigStore
import com.veltavo.luna.domain.usecases.pictureinpicture.DisablePictureInPicture
import com.veltavo.luna.domain.usecases.pictureinpicture.IsPictureInPictureEnabled
import com.veltavo.luna.domain.usecases.pictureinpicture.PictureInPictureUseCase
import com.veltavo.luna.domain.usecases.user.ClearUserDataUseCase
import com.veltavo.luna.features.MainNavigationFeature
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds the state of the Luna debug configuration screen. Re-initializes Luna with the
 * submitted configuration and restarts it afterwards.
 */
internal class LunaDebugViewModel(
    private val navigationFeature: MainNavigationFeature,
    private val clearUserDataUseCase: ClearUserDataUseCase,
    private val lunaConfigurationDataStore: LunaConfigStore,
    private val lunaSDK: LunaInitializer = LunaInitializer(),
    private val lunaConfigParser: ConfigListener,
    private val isPictureInPictureEnabled: IsPictureInPictureEnabled,
    private val enablePictureInPicture: PictureInPictureUseCase,
    private val disablePictureInPicture: DisablePictureInPicture
) : ViewModel() {

    /**
     * Holds only the latest submitConfig subscription, which onCleared disposes.
     */
    private var compositeDisposable: Disposable? = null
    /**
     * True from subscription until the chain terminates or is disposed; submitConfig starts no new
     * chain while it is true.
     */
    private var isConfigShown = false

    // Initial values come from the persisted configuration.
    val configLive = MutableLiveData<String?>(lunaConfigurationDataStore.lunaConfigName)
    val realmLive = MutableLiveData<String?>(lunaConfigurationDataStore.lunaConfigRealm)
    val valueLive = MutableLiveData<String?>(lunaConfigurationDataStore.lunaConfigSite)
    val nameLive = MutableLiveData<String?>(lunaConfigurationDataStore.lunaConfigUrl)
    val brandLive = MutableLiveData<String?>(lunaConfigurationDataStore.lunaConfigBrandId)
    val appNameLive = MutableLiveData<String?>(lunaConfigurationDataStore.lunaConfigAppName)
    val territoryLive = MutableLiveData<String?>(lunaConfigurationDataStore.homeTerritoryHint)
    /**
     * Takes View visibility constants: VISIBLE while a chain runs and GONE after it ends.
     */
    val configVisibility = MutableLiveData<Int>()
    val isLoading = MutableLiveData<Boolean>()
    /**
     * Is false while a chain runs and true afterwards, whether the chain succeeded or failed.
     */
    val errorShown = MutableLiveData<Boolean>()
    val statusLive = MutableLiveData<Boolean>()
    val error = MutableLiveData<String>()
    /**
     * Each of these error fields holds an InputValidationState value, which validateField writes
     * on every submit.
     */
    val configError = MutableLiveData<Int>()
    val realmError = MutableLiveData<Int>()
    val urlError = MutableLiveData<Int>()
    val appNameError = MutableLiveData<Int>()
    val brandIdError = MutableLiveData<Int>()
    val realmsAvailable = MutableLiveData<Boolean>()

    /**
     * Realms offered for selection; setting them also updates [realmsAvailable].
     */
    var realms: Array<String> = arrayOf()
        set(value) {
            // realmsAvailable is updated before the array is stored, and an empty array sets it to
            // false.
            realmsAvailable.setValue(value.isNotEmpty())
            field = value
        }
    var realmNames: Array<String> = arrayOf()
    var realmSites: Array<String> = arrayOf()

    /**
     * Reads the same stored flag that setDebugMode writes.
     */
    fun isLunaConfigured(): Boolean = lunaConfigurationDataStore.isForceArkoseChallenge

    /**
     * Reads string array, and updates boolean livedata status
     */
    fun loadStringArray(context: Context?): Array<String> {
        // A null context yields an empty array, so statusLive becomes false.
        val stringArray = context?.resources?.getStringArray(LunaResourceIds.debugConfigOptions) ?: arrayOf()
        statusLive.setValue(stringArray.isNotEmpty())
        return stringArray
    }

    fun isPictureInPictureOn(): Boolean = isPictureInPictureEnabled()

    private fun validateField(field: String, fieldError: MutableLiveData<Int>): Boolean {
        // Whitespace-only input counts as empty, so "  " sets fieldRequired.
        val isEmpty = field.isBlank()

        fieldError.setValue(if (isEmpty) InputValidationState.fieldRequired else InputValidationState.fieldValid)

        return isEmpty
    }

    private fun hideConfig() {
        configVisibility.setValue(View.GONE)
        errorShown.setValue(true)
        isConfigShown = false
    }

    private fun showConfig() {
        configVisibility.setValue(View.VISIBLE)
        errorShown.setValue(false)
        isLoading.setValue(false)
        isConfigShown = true
    }

    fun navigateToPage(pagePath: String) {
        if (pagePath.isBlank()) return
        // Adds a leading slash when it is missing: "home" becomes "/home", and "/home" is kept.
        // Blank paths have already returned without navigating.
        val normalizedPath = if (pagePath.first() == '/') pagePath else "/${pagePath}"
        navigationFeature.openPage(PageLoadRequest(targetPage = normalizedPath, pageLoadRequestContext = ItemClick.EmptyNavigation))
    }

    /**
     * Validates the entered configuration and, unless an initialization is already running,
     * clears user data and re-initializes Luna with it.
     */
    fun submitConfig(
        context: Context?,
        configName: String,
        configRealm: String,
        configValue: String,
        configUrl: String,
        brandId: String,
        appName: String,
        homeTerritoryHint: String
    ) {

        // All five required fields are validated before the early return, so every missing field
        // shows its error at once. configValue and homeTerritoryHint are not validated and may be
        // blank.
        validateField(configName, configError)
        validateField(configRealm, realmError)
        validateField(configUrl, urlError)
        validateField(appName, appNameError)
        validateField(brandId, brandIdError)

        val isValid = !listOf(
            configName, configRealm, configUrl, appName, brandId
        ).any { it.isBlank() }
        if (!isValid) return

        // Skips the submit while a previous chain is running, because doOnSubscribe sets
        // isConfigShown and doFinally clears it.
        if (!isConfigShown) {
            // clientId and appVersionName come from the store rather than from the form, and
            // configValue is passed as product.
            val args = LunaInitializer.LunaArgs.Realm(
                url = configUrl,
                realm = configRealm,
                configName = configName,
                clientId = lunaConfigurationDataStore.lunaConfigClientId,
                appName = appName,
                appVersionName = lunaConfigurationDataStore.lunaConfigVersionName,
                product = configValue,
                brandId = brandId,
                homeTerritoryHint = homeTerritoryHint
            )
            // Steps run strictly in order: user data is cleared before the SDK is initialized, and
            // each defer delays its SDK call until the previous step completes. A failure at any
            // step skips the remaining steps and reaches the error callback.
            compositeDisposable = clearUserDataUseCase.invoke()
                .andThen(
                    Completable.defer {
                        lunaSDK.init(args)
                    }
                )
                .andThen(
                    Single.defer { lunaSDK.getConfigLegacy() }
                )
                .flatMapCompletable { lunaConfig ->
                    Completable.fromAction {
                        // The parser receives the config fetched after init, so it sees the newly
                        // submitted settings.
                        lunaConfigParser.onConfigSelected(lunaConfig)
                    }
                }
                .andThen(
                    Completable.defer {
                        lunaSDK.featureConfig.loadPagesByAlias()
                    }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Marks the chain as running and clears loading and error state when it is
                    // subscribed.
                    showConfig()
                }
                .doFinally {
                    // Runs after success, error or disposal, so the running flag is reset in each
                    // case.
                    hideConfig()
                }
                .subscribe(
                    { context?.let { lunaSDK.saveState() } },
                    { error -> this.error.setValue(error.message) }
                )
        }

    }

    fun setDebugMode(isChecked: Boolean) {
        lunaConfigurationDataStore.isForceArkoseChallenge = isChecked
    }

    /**
     * Disposes the running configuration chain, if any.
     */
    override fun onCleared() {
        super.onCleared()
        // Disposing a running chain also triggers its doFinally, which resets the running flag.
        compositeDisposable?.dispose()
    }

    /**
     * Fills the name and site values that belong to the selected realm.
     */
    fun selectRealm(realm: String) {
        // realms, realmNames and realmSites are parallel arrays, and one index selects from all
        // three. For example, a realm at index 1 fills nameLive with realmNames[1] and valueLive
        // with realmSites[1].
        val index = realms.indexOf(realm)
        nameLive.setValue(realmNames[index])
        valueLive.setValue(realmSites[index])
    }

    fun togglePictureInPicture(isEnabled: Boolean) {
        when (isEnabled) {
            // Picks the enabling or disabling use case based on the switch state.
            true -> enablePictureInPicture.invoke()
            else -> disablePictureInPicture.invoke()
        }
    }
}
