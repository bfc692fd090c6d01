// Stand-in for the Google PAL SDK (not served): a loaded nonce and the playback signals sent for it.
package com.google.ads.interactivemedia.pal

/** A loaded nonce; b(), c() and d() record the playback signals of its session. */
class d internal constructor(private val nonce: String) {
    private val signals = mutableListOf<String>()

    /** The nonce string for the ad request. */
    fun a(): String = nonce

    fun b() {
        signals += "pause"
    }

    fun c() {
        signals += "resume"
    }

    fun d() {
        signals += "end"
    }
}
