/*
 * Keeps user and profile values in LunaPersistentStore, one private key per value: id, name,
 * products, selected profile, entitlements, territory hints and EU location. Only the user id,
 * selected profile id and entitlements flag can be read back through this class; the others are
 * written here but never read. The user id and selected profile id can also be watched through
 * observeKey.
 */
package com.veltavo.luna.data.login

import com.veltavo.luna.data.LunaPersistentStore
import io.reactivex.Observable

class UserProfileStore(private val lunaPersistentStore: LunaPersistentStore) {

    /**
     * Unset ids read as an empty string and hasEntitlements reads as false, so an unset value
     * looks the same as a stored empty or false one.
     */
    fun getUserId(): String = lunaPersistentStore.getString(USER_ID, "")

    fun getSelectedProfileId() = lunaPersistentStore.getString(SELECTED_PROFILE_ID_KEY, "")

    fun observeSelectedProfileId(): Observable<String> = lunaPersistentStore.observeKey(SELECTED_PROFILE_ID_KEY)

    fun hasEntitlements(): Boolean = lunaPersistentStore.getBoolean(HAS_ENTITLEMENTS, false)

    fun setHasEntitlements(value: Boolean) {
        lunaPersistentStore.putBoolean(HAS_ENTITLEMENTS, value)
    }

    fun setVerifiedHomeTerritoryHint(value: String) {
        lunaPersistentStore.putString(VERIFIED_HOME_TERRITORY_HINT, value)
    }

    fun setCurrentLocationTerritory(value: String) {
        lunaPersistentStore.putString(CURRENT_LOCATION_TERRITORY, value)
    }

    fun setCurrentLocationSovereignTerritory(value: String) {
        lunaPersistentStore.putString(CURRENT_LOCATION_SOVEREIGN_TERRITORY, value)
    }

    fun observeUserId(): Observable<String> = lunaPersistentStore.observeKey(USER_ID)

    fun setUserId(userId: String) {
        lunaPersistentStore.putString(USER_ID, userId)
    }

    fun setUserName(userName: String) {
        lunaPersistentStore.putString(USER_NAME, userName)
    }

    fun setUserProducts(products: Set<String?>) {
        // Null entries are dropped before saving: a set of "a" and null is stored as just "a", and
        // a set holding only null is stored as an empty set.
        lunaPersistentStore.putStringSet(USER_PRODUCTS, products.filterNotNull().toSet())
    }

    fun setSelectedProfileId(userSelectedProfileId: String) {
        lunaPersistentStore.putString(SELECTED_PROFILE_ID_KEY, userSelectedProfileId)
    }

    fun setUserLocatedInEu(value: Boolean) {
        lunaPersistentStore.putBoolean(IS_USER_LOCATED_IN_EU, value)
    }

    /**
     * These strings are the storage keys; renaming one makes values saved under the old name
     * unreadable through this class.
     */
    companion object {
        private const val USER_ID = "USER_ID"
        private const val USER_NAME = "USER_NAME"
        private const val USER_PRODUCTS = "USER_PRODUCTS"
        private const val SELECTED_PROFILE_ID_KEY = "SELECTED_PROFILE_ID_KEY"
        private const val HAS_ENTITLEMENTS = "HAS_ENTITLEMENTS"
        private const val VERIFIED_HOME_TERRITORY_HINT = "VERIFIED_HOME_TERRITORY_HINT"
        private const val CURRENT_LOCATION_TERRITORY = "CURRENT_LOCATION_TERRITORY"
        private const val CURRENT_LOCATION_SOVEREIGN_TERRITORY = "CURRENT_LOCATION_SOVEREIGN_TERRITORY"
        private const val IS_USER_LOCATED_IN_EU = "IS_USER_LOCATED_IN_EU"
    }
}
