// Stand-in for the Google PAL SDK (not served): loads a nonce for a request. The nonce is an opaque,
// URL-safe encoding of the request's fields (the real one is made by Google's service).
package com.google.ads.interactivemedia.pal

import android.content.Context
import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class NonceLoader(private val context: Context, private val consentSettings: a) {

    fun a(request: e): Task<d> {
        val fields = listOf(
            request.descriptionUrl, request.sdkVersion, request.appName, request.platformVersion,
            request.playerType, request.playerVersion,
            request.ppid.takeIf { consentSettings.allowStorage }, request.sessionId,
            request.omidPartnerIds.joinToString(","), "${request.videoPlayerWidth}x${request.videoPlayerHeight}",
            request.willAdPlayMuted.toString(), request.continuousPlayback.toString(),
        ).joinToString("|") { it.orEmpty() }
        val nonce = Base64.encodeToString(fields.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
        return Tasks.forResult(d(nonce))
    }
}
