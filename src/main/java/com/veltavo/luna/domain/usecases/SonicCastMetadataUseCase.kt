/*
 * Assembles the connection details a cast session needs from the stored config, the user token and
 * the app language. Each call reads the stores afresh, so the metadata reflects their values at
 * the time of the call.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.LunaConfigStore
import com.veltavo.luna.data.login.UserTokenStore
import com.veltavo.luna.data.language.AppLanguageStore
import com.veltavo.player.cast.data.CastConnectionMetadata
import com.veltavo.player.cast.data.SonicCastConnectionMetadata
import java.net.URI

class SonicCastMetadataUseCase(
    private val loginPersistentDataSource: UserTokenStore,
    private val lunaConfigurationDataStore: LunaConfigStore,
    private val appLanguageStore: AppLanguageStore
) {

    companion object DEFAULTS {
        private const val CHANNEL = "CHANNEL"
        private const val VIDEO = "VIDEO"
    }

    fun buildCastMetadata(isChannel: Boolean): CastConnectionMetadata {
        val configUrl = lunaConfigurationDataStore.lunaConfigUrl
        // URI throws URISyntaxException on a malformed config URL, and host is null when the URL
        // has no host part.
        val host = URI(configUrl).host
        val userToken = loginPersistentDataSource.getUserToken()
        val realm = lunaConfigurationDataStore.lunaConfigRealm
        val sonicApp = lunaConfigurationDataStore.lunaConfigAppName
        // For example, "EN" becomes "en".
        val language = appLanguageStore.getAppLanguage().lowercase()
        val territory = lunaConfigurationDataStore.homeTerritoryHint
        val brandId = lunaConfigurationDataStore.lunaConfigBrandId
        val deviceType = if (isChannel) CHANNEL else VIDEO

        // The user token is passed in the adobeToken field.
        return SonicCastConnectionMetadata(
            host = host,
            adobeToken = userToken,
            realm = realm,
            language = language,
            territory = territory,
            brandId = brandId,
            sonicApp = sonicApp,
            deviceType = deviceType
        )
    }
}
