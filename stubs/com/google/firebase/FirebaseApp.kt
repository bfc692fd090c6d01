// Stand-in for Firebase's FirebaseApp (firebase-common is not served): a process-wide registry of named apps.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(private val name: String, val options: FirebaseOptions) {

    /** The app's name. */
    fun p(): String = name

    companion object {
        private val apps = LinkedHashMap<String, FirebaseApp>()

        @JvmStatic
        fun getApps(context: Context): List<FirebaseApp> = synchronized(apps) { apps.values.toList() }

        @JvmStatic
        fun initializeApp(context: Context, options: FirebaseOptions, name: String): FirebaseApp =
            synchronized(apps) {
                check(name !in apps) { "FirebaseApp name $name already exists!" }
                FirebaseApp(name, options).also { apps[name] = it }
            }
    }
}
