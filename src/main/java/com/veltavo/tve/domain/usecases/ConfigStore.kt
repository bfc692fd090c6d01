package com.veltavo.tve.domain.usecases

import com.google.gson.Gson
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.presentation.debug.ConfigListener
import com.veltavo.tve.data.model.Versions
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Holds the app config last loaded from Luna and reads its sections ("features", "custom",
 * "authentication", "navigation", "versions") as typed models.
 */
class ConfigStore(private val gson: Gson) : ConfigListener {

    @Volatile
    private var lunaConfig: LunaConfig? = null

    @Volatile
    @get:JvmName("featuresConfigValue")
    var featuresConfig: FeaturesConfig? = null
        private set
    private var customConfig: CustomConfig? = null
    private var authenticationConfig: AuthenticationConfig? = null
    private var navigationConfig: NavigationConfig? = null
    private var versions: Versions? = null

    private val configLoaded = BehaviorSubject.create<Unit>()

    val networkHubRail: FeaturesConfig.Toggle?
        get() = featuresConfig?.networkHubRail

    fun updateConfig(config: LunaConfig) {
        featuresConfig = section(config, "features", FeaturesConfig::class.java)
        customConfig = section(config, "custom", CustomConfig::class.java)
        authenticationConfig = section(config, "authentication", AuthenticationConfig::class.java)
        navigationConfig = section(config, "navigation", NavigationConfig::class.java)
        versions = section(config, "versions", Versions::class.java)
        lunaConfig = config
        configLoaded.onNext(Unit)
    }

    /** A config picked on Luna's debug screen replaces the loaded one. */
    override fun onConfigSelected(lunaConfig: LunaConfig) = updateConfig(lunaConfig)

    fun isInitialized(): Boolean = lunaConfig != null

    fun hasConfig(): Boolean = lunaConfig != null

    /** Emits each time a config is stored; a subscriber after the first load gets the latest at once. */
    fun observeConfigLoaded(): Observable<Unit> = configLoaded.hide()

    fun getFeaturesConfig(): FeaturesConfig? = featuresConfig

    fun getFeatures(): FeaturesConfig? = featuresConfig

    fun getCustomConfig(): CustomConfig? = customConfig

    fun getAuthenticationConfig(): AuthenticationConfig? = authenticationConfig

    fun getNavigationConfig(): NavigationConfig? = navigationConfig

    fun getVersions(): Versions? = versions

    private fun <T> section(config: LunaConfig, key: String, type: Class<T>): T? =
        config.config[key]?.let { gson.fromJson(gson.toJsonTree(it), type) }
}
