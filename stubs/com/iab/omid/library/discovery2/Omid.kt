// Stand-in for the IAB OM SDK partner build (com.iab.omid.library.discovery2, not served): activation state.
package com.iab.omid.library.discovery2

import android.content.Context

object Omid {
    @Volatile
    private var active = false

    @JvmStatic
    fun activate(context: Context) {
        active = true
    }

    /** Whether the SDK has been activated. */
    @JvmStatic
    fun b(): Boolean = active
}
