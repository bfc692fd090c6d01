/*
 * Gathers user data access behind one feature object. Eight use-case interfaces are implemented by
 * Kotlin delegation to the matching constructor arguments, so their members go straight to the
 * injected instances. The remaining use cases back small properties and methods that read fresh
 * values on each call. The mutable runtimeConfig flag decides, at each call, whether profile
 * deletion and player preference loading reach userPlayerPreferencesUseCase or complete at once.
 */
package com.veltavo.luna.features

import android.content.Context
import com.veltavo.luna.data.datasources.UserCacheDataSource
import com.veltavo.luna.domain.usecases.SiteIdUseCase
import com.veltavo.luna.domain.usecases.language.GetUserLanguageUseCase
import com.veltavo.luna.domain.usecases.language.LanguageSelectionUseCase
import com.veltavo.luna.domain.usecases.login.GetUserTokenUseCase
import com.veltavo.luna.domain.usecases.subscriptions.CheckUserEntitlementsUseCase
import com.veltavo.luna.domain.usecases.subscriptions.SubscriptionStatusUseCase
import com.veltavo.luna.domain.usecases.user.ClearUserDataUseCase
import com.veltavo.luna.domain.usecases.user.GetAuthTokenUseCase
import com.veltavo.luna.domain.usecases.user.GetLoggedInUserIdUseCase
import com.veltavo.luna.domain.usecases.user.GetPartnerAttributesUseCase
import com.veltavo.luna.domain.usecases.user.GetUserDataUseCase
import com.veltavo.luna.domain.usecases.user.GetUserIdUseCase
import com.veltavo.luna.domain.usecases.user.GetUserNameUseCase
import com.veltavo.luna.domain.usecases.user.GetUserSessionUseCase
import com.veltavo.luna.domain.usecases.user.GetUserSubscriptionStatusUseCase
import com.veltavo.luna.domain.usecases.user.GetUserTerritoryUseCase
import com.veltavo.luna.domain.usecases.user.GetUserUseCase
import com.veltavo.luna.domain.usecases.user.ObservePartnerAttributesUseCase
import com.veltavo.luna.domain.usecases.user.ObserveProfileChangeUseCase
import com.veltavo.luna.domain.usecases.user.SonicRepositoryHolder
import com.veltavo.luna.domain.usecases.user.UpdateUserDataUseCase
import com.veltavo.luna.domain.usecases.user.UserPlayerPreferencesUseCase
import io.reactivex.Completable

/**
 * getUserSelectedProfileIdUseCase is the user-package GetUserTokenUseCase, written fully qualified
 * because the login-package GetUserTokenUseCase is imported under the same simple name.
 * selectedProfileId reads the first of these and userToken the second.
 */
class UserFeature(
    val runtimeConfig: V2PreferencesFlag,
    private val context: Context,
    private val updateUserLanguageUseCase: LanguageSelectionUseCase,
    private val getUserLanguageUseCase: GetUserLanguageUseCase,
    private val userPlayerPreferencesUseCase: UserPlayerPreferencesUseCase,
    private val getUserIdUseCase: GetLoggedInUserIdUseCase,
    private val getUserNameUseCase: GetUserNameUseCase,
    private val getUserTokenUseCase: GetUserTokenUseCase,
    private val getUserSubscriptionStatusUseCase: GetUserSubscriptionStatusUseCase,
    private val getUserSelectedProfileIdUseCase: com.veltavo.luna.domain.usecases.user.GetUserTokenUseCase,
    private val observePartnerAttributesUseCase: ObservePartnerAttributesUseCase,
    private val siteIdUseCase: SiteIdUseCase,
    private val clearUserDataUseCase: ClearUserDataUseCase,
    private val getUserSubscriptionsUseCase: SubscriptionStatusUseCase,
    private val updateUserDataUseCase: UpdateUserDataUseCase,
    private val changeUsernameUseCase: GetUserIdUseCase,
    private val changePasswordUseCase: GetUserUseCase,
    private val checkUserEntitlementsUseCase: CheckUserEntitlementsUseCase,
    private val getPartnerAttributesUseCase: GetPartnerAttributesUseCase,
    private val getUserTerritoryUseCase: GetUserTerritoryUseCase,
    private val observeProfileChangeUseCase: ObserveProfileChangeUseCase,
    private val getUserTermsUseCase: GetUserSessionUseCase,
    private val updateUserConsentsUseCase: SonicRepositoryHolder,
    private val getUserUseCase: GetUserDataUseCase,
    private val userCacheDataSource: UserCacheDataSource,
    private val observeUserIdChangeUseCase: GetAuthTokenUseCase
) : BaseFeature<Unit>(),
    UpdateUserDataUseCase by updateUserDataUseCase,
    GetUserSubscriptionStatusUseCase by getUserSubscriptionStatusUseCase,
    SubscriptionStatusUseCase by getUserSubscriptionsUseCase,
    CheckUserEntitlementsUseCase by checkUserEntitlementsUseCase,
    ObserveProfileChangeUseCase by observeProfileChangeUseCase,
    LanguageSelectionUseCase by updateUserLanguageUseCase,
    UserPlayerPreferencesUseCase by userPlayerPreferencesUseCase,
    GetUserDataUseCase by getUserUseCase {

    // This runs before startupState below is assigned, since Kotlin initialises in declaration
    // order, so initialize must not reach it.
    init {
        initialize(Unit)
    }

    // One instance lasts for the feature's lifetime, and state() hands out this same object on
    // every call.
    private val startupState = StartupState()

    fun state(): StartupState = startupState

    // Evaluated on each read, so it follows whatever siteIdUseCase returns at that moment.
    val siteId: String get() = siteIdUseCase()

    @Deprecated(message = "Use getUserData() to retrieve cached user info", replaceWith = ReplaceWith("getUserData()"))
    val userIdLegacy: String get() = getUserIdUseCase.getUserId()

    // Reads the stored language on each access rather than keeping a copy.
    val userLanguage: String
        get() = getUserLanguageUseCase.getStoredLanguage()

    /**
     * The current selected profile ID.
     */
    val selectedProfileId get() = getUserSelectedProfileIdUseCase.getUserToken()

    /**
     * The current user token.
     */
    val userToken get() = getUserTokenUseCase()

    // Returns the use case's stream as is, with no caching or scheduling added here.
    fun observePartnerAttributes() = observePartnerAttributesUseCase.observePartnerAttributes()

    fun observeUserIdChangeStream() = observeUserIdChangeUseCase.observeUserId()

    // The default profileId is read from selectedProfileId when the function is called, and the
    // flag is checked then too, not when the Completable is subscribed. With the flag off, nothing
    // is deleted and the result completes at once.
    fun deleteProfileIfV2Enabled(
        profileId: String = selectedProfileId,
    ): Completable = if (runtimeConfig.enableV2UserPreferences) {
        userPlayerPreferencesUseCase.deleteProfile(profileId = profileId)
    } else {
        Completable.complete()
    }

    /**
     * Loads the selected profile's player preferences (v2 only), as the last step of luna's init;
     * a failed load does not fail the init.
     */
    fun loadPreferences(): Completable = if (runtimeConfig.enableV2UserPreferences) {
        // ignoreElement drops the loaded attributes, so this Completable reports only that the
        // load ended, not what it loaded.
        userPlayerPreferencesUseCase.getPlayerUserAttributes2(selectedProfileId).ignoreElement().onErrorComplete()
    } else {
        Completable.complete()
    }

    // This is mutable and false by default, so both v2 branches above return
    // Completable.complete() until something sets enableV2UserPreferences to true.
    class V2PreferencesFlag(
        var enableV2UserPreferences: Boolean = false
    )
}
