// Stand-in for the BrightLine SDK (not served): the shared web view manager; no web view is made.
package com.branelio.blsdk.UI

import android.webkit.WebView

class a private constructor() {
    /** The BrightLine web view, when one is shown. */
    fun a(): WebView? = null

    companion object {
        private val shared = a()

        @JvmStatic
        fun sharedManager(): a = shared
    }
}
