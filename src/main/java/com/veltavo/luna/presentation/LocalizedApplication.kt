/*
 * Because attachBaseContext runs before onCreate, where LunaInitializer is invoked with the
 * modules, the language wrapper is assembled directly from preferences instead of being fetched.
 * That one wrapper then localizes the context passed to super, every configuration context and the
 * application after a configuration change.
 */
package com.veltavo.luna.presentation

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.veltavo.luna.data.LunaPersistentStore
import com.veltavo.luna.data.PreferenceChangeObserver
import com.veltavo.luna.data.language.AppLanguageStore
import com.veltavo.luna.utils.LocaleContextWrapper
import com.veltavo.luna.utils.LunaInitializer
import com.veltavo.luna.utils.LunaPreferences
import org.koin.core.module.Module

/**
 * Application that localizes its base and configuration contexts with the stored app language
 * and initializes Luna with [modules] on create.
 */
abstract class LocalizedApplication : Application() {
    /**
     * Set in attachBaseContext. The two overrides below read it, so they must not run before
     * attachment, or the lateinit access throws.
     */
    private lateinit var languageManager: LocaleContextWrapper
    /**
     * Empty by default; subclasses override it, and the array is spread into
     * LunaInitializer.initialize.
     */
    open val modules: Array<Module> = arrayOf()

    /**
     * Works on the raw, unlocalized context because it runs before the application has a base
     * context of its own. The chain is preferences, then a persistent store with a fresh change
     * observer, then the language store, then the wrapper.
     */
    fun createLanguageManager(baseContext: Context): LocaleContextWrapper {
        val preferenceChangeObserver = PreferenceChangeObserver()
        val persistentStore = LunaPersistentStore(LunaPreferences(baseContext).preferences, preferenceChangeObserver)
        val languageStore = AppLanguageStore(persistentStore)
        return LocaleContextWrapper(languageStore)
    }

    override fun attachBaseContext(baseContext: Context) {
        languageManager = createLanguageManager(baseContext)
        super.attachBaseContext(languageManager.localize(baseContext))
    }

    override fun createConfigurationContext(overrideConfiguration: Configuration): Context {
        val baseContext = super.createConfigurationContext(overrideConfiguration)
        return languageManager.localize(baseContext)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Runs after super, so the framework has applied the new configuration before the language
        // is applied again.
        languageManager.localize(this)
    }

    override fun onCreate() {
        super.onCreate()
        // A new LunaInitializer is created for this application on each onCreate.
        val luna = LunaInitializer(this)
        luna.initialize(*modules)
    }
}
