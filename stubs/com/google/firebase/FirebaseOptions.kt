// Stand-in for Firebase's FirebaseOptions (firebase-common is not served): the settings of a named Firebase app.
package com.google.firebase

class FirebaseOptions private constructor(
    val databaseUrl: String?,
    val apiKey: String?,
    val projectId: String?,
    val applicationId: String?
) {
    class Builder {
        private var databaseUrl: String? = null
        private var apiKey: String? = null
        private var projectId: String? = null
        private var applicationId: String? = null

        /** Sets the database URL. */
        fun b(value: String): Builder = apply { databaseUrl = value }

        /** Sets the API key. */
        fun c(value: String): Builder = apply { apiKey = value }

        /** Sets the project id. */
        fun d(value: String): Builder = apply { projectId = value }

        /** Sets the application id. */
        fun e(value: String): Builder = apply { applicationId = value }

        /** Builds the options. */
        fun a(): FirebaseOptions = FirebaseOptions(databaseUrl, apiKey, projectId, applicationId)
    }
}
