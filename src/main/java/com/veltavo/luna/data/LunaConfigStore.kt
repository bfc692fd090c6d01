/*
 * Exposes configuration values as properties backed by LunaPersistentStore, each property bound to
 * its own preference key. Every read goes to the store on each access, so nothing is cached here;
 * string properties return an empty string when the key is unset and the Boolean returns false.
 * Writes go through putString or putBoolean, which apply them asynchronously through
 * SharedPreferences.
 */
package com.veltavo.luna.data

class LunaConfigStore(private val lunaPersistentStore: LunaPersistentStore) {

    /**
     * An empty string means the value was never stored, so callers cannot tell it apart from a
     * stored empty value.
     */
    var lunaConfigUrl: String
        get() = lunaPersistentStore.getString(LUNA_CONFIG_URL, "")
        set(value) {
            // Stored with apply, so a read right after this setter already sees the new value in
            // memory before it reaches disk.
            lunaPersistentStore.putString(LUNA_CONFIG_URL, value)
        }

    var lunaConfigBrandId: String
        get() = lunaPersistentStore.getString(LUNA_CONFIG_BRAND_ID, "")
        set(value) {
            lunaPersistentStore.putString(LUNA_CONFIG_BRAND_ID, value)
        }

    var lunaConfigName: String
        get() = lunaPersistentStore.getString(LUNA_CONFIG_NAME, "")
        set(value) {
            lunaPersistentStore.putString(LUNA_CONFIG_NAME, value)
        }

    var lunaConfigAppName: String
        get() = lunaPersistentStore.getString(LUNA_CONFIG_APP_NAME, "")
        set(value) {
            lunaPersistentStore.putString(LUNA_CONFIG_APP_NAME, value)
        }

    var lunaConfigVersionName: String
        get() = lunaPersistentStore.getString(LUNA_CONFIG_VERSION_NAME, "")
        set(value) {
            lunaPersistentStore.putString(LUNA_CONFIG_VERSION_NAME, value)
        }

    var homeTerritoryHint: String
        get() = lunaPersistentStore.getString(HOME_TERRITORY_HINT, "")
        set(value) {
            lunaPersistentStore.putString(HOME_TERRITORY_HINT, value)
        }

    var lunaConfigSite: String
        get() = lunaPersistentStore.getString(LUNA_CONFIG_SITE, "")
        set(value) {
            lunaPersistentStore.putString(LUNA_CONFIG_SITE, value)
        }

    var siteIdKey: String
        get() = lunaPersistentStore.getString(SITE_ID_KEY, "")
        set(value) {
            lunaPersistentStore.putString(SITE_ID_KEY, value)
        }

    var lunaConfigRealm: String
        get() = lunaPersistentStore.getString(LUNA_CONFIG_REALM, "")
        set(value) {
            lunaPersistentStore.putString(LUNA_CONFIG_REALM, value)
        }

    var lunaConfigClientId: String
        get() = lunaPersistentStore.getString(LUNA_CONFIG_CLIENT_ID, "")
        set(value) {
            lunaPersistentStore.putString(LUNA_CONFIG_CLIENT_ID, value)
        }

    var mainTerritoryCode: String
        get() = lunaPersistentStore.getString(MAIN_TERRITORY_CODE, "")
        set(value) {
            lunaPersistentStore.putString(MAIN_TERRITORY_CODE, value)
        }

    /**
     * Stored as a Boolean, not a string; reads return false until it is first written.
     */
    var isForceArkoseChallenge: Boolean
        get() = lunaPersistentStore.getBoolean(FORCE_ARKOSE_CHALLENGE, false)
        set(value) {
            lunaPersistentStore.putBoolean(FORCE_ARKOSE_CHALLENGE, value)
        }

    /**
     * Changing one of these strings makes its property read a different preference, so values
     * saved under the old key are no longer seen.
     */
    private companion object {
        const val LUNA_CONFIG_URL = "lunaConfigUrl"
        const val LUNA_CONFIG_BRAND_ID = "lunaConfigBrandId"
        const val LUNA_CONFIG_NAME = "lunaConfigName"
        const val LUNA_CONFIG_APP_NAME = "lunaConfigAppName"
        const val LUNA_CONFIG_VERSION_NAME = "lunaConfigVersionName"
        const val HOME_TERRITORY_HINT = "homeTerritoryHint"
        const val LUNA_CONFIG_SITE = "lunaConfigSite"
        const val LUNA_CONFIG_REALM = "lunaConfigRealm"
        const val LUNA_CONFIG_CLIENT_ID = "lunaConfigClientId"
        const val MAIN_TERRITORY_CODE = "mainTerritoryCode"
        const val SITE_ID_KEY = "siteIdKey"
        const val FORCE_ARKOSE_CHALLENGE = "forceArkoseChallenge"
    }
}
