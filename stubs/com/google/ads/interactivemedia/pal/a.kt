// Stand-in for the Google PAL SDK (not served): consent settings and their builder, under the names the code calls.
package com.google.ads.interactivemedia.pal

/** Consent settings: whether storage of identifiers is allowed. */
class a internal constructor(val allowStorage: Boolean) {

    class Builder internal constructor() {
        private var allowStorage = false

        fun a(allowStorage: Boolean) = apply { this.allowStorage = allowStorage }

        fun b(): a = consentSettings(allowStorage)
    }

    companion object {
        @JvmStatic
        fun a(): Builder = Builder()
    }
}

private fun consentSettings(allowStorage: Boolean) = a(allowStorage)
