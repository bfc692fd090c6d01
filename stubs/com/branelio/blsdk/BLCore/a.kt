// Stand-in for the BrightLine SDK (not served): the shared BLCore manager. It fetches the config
// (manifest) from the config URL it is given and reports to the callback; ads are reported
// unavailable (no creative renderer) once the load action is recorded, overlays and microsites open and close on request.
package com.branelio.blsdk.BLCore

import android.content.Context
import android.view.View
import com.branelio.blsdk.BLNetworking.BLNetworkingClient
import java.lang.ref.WeakReference

class a private constructor() {
    /** The callback BLCore reports to. */
    @JvmField
    var b: WeakReference<c>? = null

    /** What BLCore shows at the moment. */
    @JvmField
    val c = State()

    private var overlayView: WeakReference<View>? = null

    /** Initialises BLCore: requests the config and reports manifest and init results. */
    fun m(configUrl: String, eventsUrl: String, callback: WeakReference<c>, context: WeakReference<Context>) {
        b = callback
        b?.get()?.i()
        BLNetworkingClient.getInstance().sendRequest(configUrl, null, { response ->
            val cb = b?.get()
            if (response != null) {
                cb?.p()
                cb?.f(VERSION)
            } else {
                cb?.h()
                cb?.d(VERSION, "config request to $configUrl failed")
            }
        }, 0)
    }

    /** The ad-load actions BLCore was handed, in order, so that a run can read them. */
    @JvmField
    val actions = java.util.concurrent.CopyOnWriteArrayList<String>()

    /** Loads the ad described by the action JSON. */
    fun q(context: WeakReference<Context>, actionJson: String) {
        actions.add(actionJson)
        val cb = b?.get()
        cb?.g()
        cb?.k()
    }

    /** Closes what is open (microsite, overlay). */
    fun l() {
        val cb = b?.get()
        if (c.microsite) {
            c.microsite = false
            cb?.o()
        }
        if (c.a) {
            c.a = false
            cb?.n()
        }
    }

    /** Attaches the overlay view BLCore draws in. */
    fun r(view: WeakReference<out View>) {
        overlayView = WeakReference(view.get())
    }

    class State internal constructor() {
        /** An overlay is open. */
        @JvmField
        var a: Boolean = false

        internal var microsite: Boolean = false

        fun a(): Boolean = a

        /** A microsite is open. */
        fun b(): Boolean = microsite
    }

    companion object {
        private const val VERSION = "stand-in"
        private val shared = a()

        @JvmStatic
        fun sharedManager(): a = shared
    }
}
