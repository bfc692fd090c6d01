// Stand-in for the IAB OM SDK partner build (not served): ad sessions, their configuration and context,
// and the ad events sent for them. Sessions record what was sent, in order, in [AdSession.events]; every
// session made is kept in [AdSession.sessions], for a run to read.
package com.iab.omid.library.discovery2.adsession

import android.view.View
import java.lang.ref.WeakReference
import java.net.URL

enum class CreativeType { VIDEO }

enum class ImpressionType { VIEWABLE }

enum class Owner { NATIVE }

enum class FriendlyObstructionPurpose { VIDEO_CONTROLS, CLOSE_AD, OTHER }

class Partner private constructor(val name: String, val version: String) {
    companion object {
        @JvmStatic
        fun createPartner(name: String, version: String) = Partner(name, version)
    }
}

class VerificationScriptResource private constructor(
    val vendorKey: String?,
    val resourceUrl: URL,
    val verificationParameters: String?,
) {
    companion object {
        @JvmStatic
        fun createVerificationScriptResourceWithParameters(vendorKey: String?, resourceUrl: URL, verificationParameters: String?) =
            VerificationScriptResource(vendorKey, resourceUrl, verificationParameters)
    }
}

class AdSessionConfiguration private constructor(
    val creativeType: CreativeType,
    val impressionType: ImpressionType,
    val impressionOwner: Owner,
    val mediaEventsOwner: Owner,
    val isolateVerificationScripts: Boolean,
) {
    companion object {
        @JvmStatic
        fun createAdSessionConfiguration(
            creativeType: CreativeType,
            impressionType: ImpressionType,
            impressionOwner: Owner,
            mediaEventsOwner: Owner,
            isolateVerificationScripts: Boolean,
        ) = AdSessionConfiguration(creativeType, impressionType, impressionOwner, mediaEventsOwner, isolateVerificationScripts)
    }
}

class AdSessionContext private constructor(
    val partner: Partner,
    val omidJsScriptContent: String,
    val verificationScriptResources: List<VerificationScriptResource>,
    val contentUrl: String?,
    val customReferenceData: String?,
) {
    companion object {
        @JvmStatic
        fun createNativeAdSessionContext(
            partner: Partner,
            omidJsScriptContent: String,
            verificationScriptResources: List<VerificationScriptResource>,
            contentUrl: String?,
            customReferenceData: String?,
        ) = AdSessionContext(partner, omidJsScriptContent, verificationScriptResources, contentUrl, customReferenceData)
    }
}

class AdSession private constructor(
    val configuration: AdSessionConfiguration,
    val context: AdSessionContext,
) {
    val events = mutableListOf<String>()
    private var adView: WeakReference<View>? = null
    private val obstructions = mutableListOf<Pair<WeakReference<View>, FriendlyObstructionPurpose>>()
    var isStarted = false
        private set
    var isFinished = false
        private set

    /** Registers the view the ad plays in. */
    fun d(view: View) {
        adView = WeakReference(view)
    }

    fun addFriendlyObstruction(view: View, purpose: FriendlyObstructionPurpose, detailedReason: String?) {
        obstructions += WeakReference(view) to purpose
    }

    /** Starts the session. */
    fun f() {
        if (!isFinished) {
            isStarted = true
            events += "sessionStart"
        }
    }

    /** Removes every friendly obstruction. */
    fun e() {
        obstructions.clear()
    }

    /** Finishes the session; later events are ignored. */
    fun c() {
        if (isStarted && !isFinished) events += "sessionFinish"
        isFinished = true
    }

    internal fun record(event: String) {
        if (isStarted && !isFinished) events += event
    }

    companion object {
        /** Every session made, in order. */
        @JvmStatic
        val sessions: MutableList<AdSession> = java.util.Collections.synchronizedList(mutableListOf())

        @JvmStatic
        fun createAdSession(configuration: AdSessionConfiguration, context: AdSessionContext) =
            AdSession(configuration, context).also { sessions += it }
    }
}

class AdEvents private constructor(private val adSession: AdSession) {

    fun loaded(vastProperties: com.iab.omid.library.discovery2.adsession.media.VastProperties) {
        adSession.record("loaded:${vastProperties.position}")
    }

    /** The impression occurred. */
    fun b() {
        adSession.record("impression")
    }

    companion object {
        @JvmStatic
        fun createAdEvents(adSession: AdSession) = AdEvents(adSession)
    }
}

/** Records a media event on the session (used by the media events of the same SDK). */
fun AdSession.recordMediaEvent(event: String) = record(event)
