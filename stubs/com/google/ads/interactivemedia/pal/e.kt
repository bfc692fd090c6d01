// Stand-in for the Google PAL SDK (com.google.android.gms:play-services-pal, not served): the nonce request and its builder, under the names the code calls.
package com.google.ads.interactivemedia.pal

/** A nonce request: the player, app, device and session the nonce is for. */
class e private constructor(
    val descriptionUrl: String?,
    val sdkVersion: String?,
    val appName: String?,
    val platformVersion: String?,
    val playerType: String?,
    val playerVersion: String?,
    val ppid: String?,
    val sessionId: String?,
    val omidPartnerIds: Set<Int>,
    val videoPlayerWidth: Int,
    val videoPlayerHeight: Int,
    val willAdPlayMuted: Boolean,
    val continuousPlayback: Boolean,
) {
    /** Builder of [e]; each setter returns the builder, a() builds. */
    class a {
        private var descriptionUrl: String? = null
        private var sdkVersion: String? = null
        private var appName: String? = null
        private var platformVersion: String? = null
        private var playerType: String? = null
        private var playerVersion: String? = null
        private var ppid: String? = null
        private var sessionId: String? = null
        private var omidPartnerIds: Set<Int> = emptySet()
        private var videoPlayerWidth = 0
        private var videoPlayerHeight = 0
        private var willAdPlayMuted = false
        private var continuousPlayback = false

        fun c(value: String) = apply { descriptionUrl = value }
        fun h(value: String) = apply { sdkVersion = value }
        fun f(value: String) = apply { appName = value }
        fun g(value: String) = apply { platformVersion = value }
        fun i(value: String) = apply { playerType = value }
        fun j(value: String) = apply { playerVersion = value }
        fun k(value: String) = apply { ppid = value }
        fun l(value: String) = apply { sessionId = value }
        fun m(value: Set<Int>) = apply { omidPartnerIds = value }
        fun n(value: Int) = apply { videoPlayerWidth = value }
        fun o(value: Int) = apply { videoPlayerHeight = value }
        fun p(value: Boolean) = apply { willAdPlayMuted = value }
        fun q(value: Boolean) = apply { continuousPlayback = value }

        fun a(): e = e(
            descriptionUrl, sdkVersion, appName, platformVersion, playerType, playerVersion, ppid, sessionId,
            omidPartnerIds, videoPlayerWidth, videoPlayerHeight, willAdPlayMuted, continuousPlayback,
        )
    }
}
