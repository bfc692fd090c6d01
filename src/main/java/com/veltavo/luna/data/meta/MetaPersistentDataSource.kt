package com.veltavo.luna.data.meta

import com.veltavo.luna.data.LunaConfigStore

/**
 * The site id and main territory code of the last /meta answer, kept in the config store so they
 * survive a restart.
 */
class MetaPersistentDataSource(private val lunaConfigStore: LunaConfigStore) {

    fun loadSiteId(): String = lunaConfigStore.siteIdKey

    fun saveSiteId(siteId: String) {
        lunaConfigStore.siteIdKey = siteId
    }

    fun loadTerritoryCode(): String = lunaConfigStore.mainTerritoryCode

    fun saveTerritoryCode(territoryCode: String) {
        lunaConfigStore.mainTerritoryCode = territoryCode
    }
}
