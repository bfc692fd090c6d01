// Stand-in for the BrightLine SDK (not served): the callbacks BLCore reports to, under the names the code calls.
package com.branelio.blsdk.BLCore

interface c {
    /** Selector completed. */
    fun a()

    /** An event was raised by the creative. */
    fun b(event: String?)

    /** Selector opened. */
    fun c()

    /** Initialisation failed. */
    fun d(libraryVersion: String?, error: String?)

    /** Destroyed. */
    fun e()

    /** Initialised. */
    fun f(libraryVersion: String?)

    /** Ad requested. */
    fun g()

    /** Manifest unavailable. */
    fun h()

    /** Manifest requested. */
    fun i()

    /** Web view error. */
    fun j(error: String?)

    /** Ad unavailable. */
    fun k()

    /** Microsite opened. */
    fun l()

    /** Overlay opened. */
    fun m()

    /** Overlay closed. */
    fun n()

    /** Microsite closed. */
    fun o()

    /** Manifest loaded. */
    fun p()

    /** Ad loaded. */
    fun q()
}
