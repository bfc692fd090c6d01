// Stand-in for Firebase Remote Config (firebase-config is not served): holds in-app defaults and activated values per app; there is no config server, so a fetch activates nothing new.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp

class FirebaseRemoteConfig private constructor() {
    private var settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().a()
    private val defaults = HashMap<String, String>()
    private val activated = HashMap<String, String>()

    /** Sets the config settings. */
    @Synchronized
    fun f(configSettings: FirebaseRemoteConfigSettings): Task<Void?> {
        settings = configSettings
        return Tasks.forResult(null)
    }

    /** Sets the in-app default values. */
    @Synchronized
    fun g(values: Map<String, Any>): Task<Void?> {
        defaults.clear()
        values.forEach { (key, value) -> defaults[key] = value.toString() }
        return Tasks.forResult(null)
    }

    /** Fetches and activates; with no server nothing new is activated, so the result is false. */
    fun c(): Task<Boolean> = Tasks.forResult(false)

    /** The activated value of the key, else its default, else the empty string. */
    @Synchronized
    fun getString(key: String): String = activated[key] ?: defaults[key] ?: ""

    companion object {
        private val instances = HashMap<String, FirebaseRemoteConfig>()

        @JvmStatic
        fun getInstance(app: FirebaseApp): FirebaseRemoteConfig =
            synchronized(instances) { instances.getOrPut(app.p()) { FirebaseRemoteConfig() } }
    }
}
