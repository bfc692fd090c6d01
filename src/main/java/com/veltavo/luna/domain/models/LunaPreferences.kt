/*
 * Holds mutable session and configuration values and builds the navigation bar list from two
 * sources. Remote components and local actions are kept in separate lists. Each update replaces
 * one list completely, then publishes the two lists joined, components first, through a state flow
 * on the main dispatcher. The list methods lock on the instance, but the emission runs later in a
 * launched coroutine, so the lists are read again at that point.
 */
package com.veltavo.luna.domain.models

import com.veltavo.common.coroutines.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class LunaPreferences(private val coroutineContextProvider: DispatcherProvider, private val mainScope: CoroutineScope) {

    var userId: String = ""
    var deviceId: String = ""
    var sessionId: String = ""
        private set
    private var region: String = ""
    var locale: String = ""
        private set
    var appVersion: String = ""
    val preferences: MutableMap<String, String> = mutableMapOf()
    private var webAuthLoginUrl: String = ""
    private var webAuthTokenPayload: String = ""
    var tenantId: String = ""
    var alternateAuthUrl: String = ""
    /**
     * This is not a separate value; it returns whatever setWebAuthLoginUrl last stored.
     */
    val defaultAuthUrl: String get() = webAuthLoginUrl
    var bottomMenuAlias: String = ""
    private val aliasRouteMapping = mutableMapOf<String, String>()

    private val components = mutableListOf<RemoteNavBarItem>()
    private val actions = mutableListOf<LocalNavBarItem>()

    private val _navItems = MutableStateFlow<List<NavBarItem>>(emptyList())
    val navItems: Flow<List<NavBarItem>> get() = _navItems

    fun getAliasRouteMapping(): Map<String, String> = aliasRouteMapping

    fun getWebAuthLoginUrl(): String = webAuthLoginUrl

    fun setWebAuthLoginUrl(webAuthLoginUrl: String) {
        this.webAuthLoginUrl = webAuthLoginUrl
    }

    fun getWebAuthTokenPayload(): String = webAuthTokenPayload

    fun setWebAuthTokenPayload(webAuthTokenPayload: String) {
        this.webAuthTokenPayload = webAuthTokenPayload
    }

    @Synchronized
    fun combinedItems(): List<NavBarItem> = components + actions

    @Synchronized
    fun updateActions(items: List<LocalNavBarItem>) {
        actions.clear()
        actions.addAll(items)
        emitItems()
    }

    @Synchronized
    fun updateComponents(items: List<RemoteNavBarItem>) {
        components.clear()
        components.addAll(items)
        emitItems()
    }

    private fun emitItems() {
        // combinedItems runs inside the coroutine, so when updates come quickly, each emission may
        // carry the latest joined list rather than the list as it stood when the update was made.
        mainScope.launch(coroutineContextProvider.mainContext) {
            _navItems.emit(combinedItems())
        }
    }
}
