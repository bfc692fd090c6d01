// Stand-in for Firebase Remote Config's settings (firebase-config is not served).
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var minimumFetchIntervalInSeconds: Long = 43200

        /** Sets the minimum interval between fetches. */
        fun d(seconds: Long): Builder = apply { minimumFetchIntervalInSeconds = seconds }

        /** Builds the settings. */
        fun a(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
