/*
 * Owns a separately named Firebase app used only for remote config. initialize() creates that app
 * from string resources and applies remote-config settings and defaults when no app with
 * FIREBASE_APPLICATION_NAME exists yet. getRemoteConfig() finds the same app and returns its
 * config or null, and addFetchListener() attaches a listener to the task returned by c().
 * initialize() must run first, or the other two find no app.
 */
package com.veltavo.remoteconfig

import android.app.Application
import com.veltavo.videoplayer.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

internal class RemoteConfigManager(private val application: Application) {

    companion object {
        const val FIREBASE_APPLICATION_NAME = "playerApp"
    }

    /**
     * Repeated calls find the named app and return, so the settings and defaults below are applied
     * only on the first call.
     */
    fun initialize() {
        val appName = FirebaseApp.getApps(application)
            .firstOrNull { firebaseApp ->
                firebaseApp.p() == FIREBASE_APPLICATION_NAME
            }

        if (appName == null) {
            val options = FirebaseOptions.Builder()
                .b(application.getResources().getString(R.string.firebase_database_url))
                .c(application.getResources().getString(R.string.firebase_api_key))
                .d(application.getResources().getString(R.string.firebase_project_id))
                .e(application.getResources().getString(R.string.firebase_application_id))
                .a()
            // Registering under the fixed name is what lets the lookups in this class find the app
            // later.
            val app = FirebaseApp.initializeApp(
                application,
                options,
                FIREBASE_APPLICATION_NAME
            )
            FirebaseRemoteConfig.getInstance(app)
                .apply {
                    f(
                        FirebaseRemoteConfigSettings.Builder()
                            .d(21600)
                            .a()
                    )
                    // The same five keys FeatureFlagsRepository reads, each given the same JSON
                    // literal that class uses as its default.
                    g(
                        mapOf(
                            "CPE3049_fix_enabled" to """{"enableModelList":[]}""",
                            "CPE3470_fix_enabled" to """{"enableModelList":[]}""",
                            "CPE3742_fix_enabled" to """{"enableModelList":[]}""",
                            "CPE3744_fix_enabled" to """{"enableModelList":[]}""",
                            "GENERIC_CODEC_EXCEPTION_fix_enabled" to """{"enableModelList":[]}"""
                        )
                    )
                }
        }
    }

    /**
     * Returns null until initialize() has created the named app, in which case
     * FeatureFlagsRepository uses its default flags.
     */
    internal fun getRemoteConfig(): FirebaseRemoteConfig? {
        val appName = FirebaseApp.getApps(application)
            .firstOrNull { firebaseApp ->
                firebaseApp.p() == FIREBASE_APPLICATION_NAME
            }

        return if (appName != null) {
            FirebaseRemoteConfig.getInstance(appName)
        } else {
            null
        }
    }

    /**
     * Does nothing when the app is absent or c() returns null, so no completion callback ever
     * arrives in those cases.
     */
    fun addFetchListener(onCompleteListener: OnCompleteListener<Boolean>) {
        getRemoteConfig()?.let {
            it.c()?.addOnCompleteListener(onCompleteListener)
        }
    }
}
