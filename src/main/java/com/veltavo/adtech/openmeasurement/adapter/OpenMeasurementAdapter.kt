/*
 * Drives one OMID ad session per linear ad. startSession activates OMID on the main thread and
 * fetches the OM SDK JS, trying the remote URL first and then the bundled copy. startAd builds an
 * AdSession from that script and the ad's verification scripts. It registers the player view and
 * visible friendly obstructions, then sends loaded and start events. Later playback callbacks go
 * to MediaEvents. Completion, skip or sessionEnd clear the session, so media callbacks become
 * no-ops until the next startAd builds one.
 */
package com.veltavo.adtech.openmeasurement.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.veltavo.adtech.R
import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.common.extensions.addTo
import com.veltavo.adtech.core.models.ObstructingView
import com.veltavo.adtech.core.models.ads.AdBreak
import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.openmeasurement.module.OmidJsProvider
import com.iab.omid.library.discovery2.Omid
import com.iab.omid.library.discovery2.adsession.AdEvents
import com.iab.omid.library.discovery2.adsession.AdSession
import com.iab.omid.library.discovery2.adsession.AdSessionConfiguration
import com.iab.omid.library.discovery2.adsession.AdSessionContext
import com.iab.omid.library.discovery2.adsession.CreativeType
import com.iab.omid.library.discovery2.adsession.FriendlyObstructionPurpose
import com.iab.omid.library.discovery2.adsession.ImpressionType
import com.iab.omid.library.discovery2.adsession.Owner
import com.iab.omid.library.discovery2.adsession.Partner
import com.iab.omid.library.discovery2.adsession.VerificationScriptResource
import com.iab.omid.library.discovery2.adsession.media.InteractionType
import com.iab.omid.library.discovery2.adsession.media.MediaEvents
import com.iab.omid.library.discovery2.adsession.media.PlayerState
import com.iab.omid.library.discovery2.adsession.media.Position
import com.iab.omid.library.discovery2.adsession.media.VastProperties
import io.reactivex.disposables.CompositeDisposable
import java.net.URL
import timber.log.Timber

/**
 * mediaEventProvider is called once per built session, in initializeSession, to create that
 * session's MediaEvents.
 */
class OpenMeasurementAdapter(
    private val context: Context,
    private val playerViewProvider: PlayerViewProvider,
    private val openMeasurementRepository: OmidJsProvider,
    private val useSandboxEndpoint: Boolean,
    private val mediaEventProvider: (AdSession) -> MediaEvents = MediaEvents::createMediaEvents,
    /** Where the OM SDK JS library is loaded from (a setting, so runs can point it elsewhere). */
    private val omSdkJsUrl: String =
        context.getString(if (useSandboxEndpoint) R.string.omsdk_js_sandbox_url else R.string.omsdk_js_url)
) : com.veltavo.adtech.openmeasurement.module.OpenMeasurementAdapter {

    //region properties and setup
    private var omSdkJs: String? = null
    private var adSession: AdSession? = null
    private var adSessionEvents: AdEvents? = null
    /**
     * This is set with adSession and cleared by endSession. Every playback callback goes through a
     * safe call on it, so calls before startAd or after the end are dropped.
     */
    private var mediaEvents: MediaEvents? = null
    /**
     * This is read only when the next session is initialized, so addObstructions must run before
     * startAd to take effect.
     */
    private var obstructions: List<ObstructingView>? = null
    /**
     * This holds the JS fetch. After release disposes it, anything added later is disposed at
     * once, so a startSession after release stores no script.
     */
    private val disposables = CompositeDisposable()
    /**
     * A constant full volume is reported when the ad starts.
     */
    private val videoVolume = 1f
    //endregion

    override fun addObstructions(
        obstructions: List<ObstructingView>?
    ) {
        this.obstructions = obstructions
    }

    override fun setFullscreen(isFullscreen: Boolean) {
        val playerState = if (isFullscreen) {
            PlayerState.FULLSCREEN
        } else {
            PlayerState.NORMAL
        }
        // This reaches OMID only while a session is live; a state change made before startAd is
        // not replayed.
        mediaEvents?.playerStateChanged(playerState)
    }

    override fun adThirdQuartile() {
        mediaEvents?.o()
    }

    override fun sessionEnd() {
        endSession()
    }

    override fun adClicked() {
        mediaEvents?.adUserInteraction(InteractionType.CLICK)
    }

    override fun startSession() {
        // OMID is activated on the main thread; the JS library is loaded in the background
        Handler(Looper.getMainLooper()).post { Omid.activate(context) }

        openMeasurementRepository
            .getOmidJs(omSdkJsUrl)
            .onErrorResumeNext {
                Timber.e("Failed to load remote OM SDK JS library. Fallback to load from local file.")
                OmSdkScriptLoader.loadScript(context)
            }
            .subscribe(
                { omSdkJs = it },
                { Timber.d("Failed to load OM SDK JS library") }
            )
            .addTo(disposables)
    }

    private fun sendLoadedEvent(adPosition: Position) {
        // Reports the media as non-skippable, with autoplay set to true, at the given break
        // position.
        val vastProperties = VastProperties.createVastPropertiesForNonSkippableMedia(true, adPosition)
        adSessionEvents?.loaded(vastProperties)
    }

    private fun endSession() {
        adSession?.e()
        adSession?.c()
        // Clearing both references makes a repeated end, such as sessionEnd after adCompleted,
        // skip the session calls.
        adSession = null
        mediaEvents = null
    }

    private fun createAdSession2(
        omSdkJs: String,
        verifications: List<LinearAd.Verification>
    ): AdSession {
        val adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(
            CreativeType.VIDEO,
            ImpressionType.VIEWABLE,
            Owner.NATIVE,
            Owner.NATIVE,
            false
        )

        // Combines the partner name and version, the fetched OM SDK JS, and one verification
        // resource per ad verification.
        val adSessionContext = AdSessionContext.createNativeAdSessionContext(
            Partner.createPartner("ExamplePartner", SDK_VERSION),
            omSdkJs,
            buildVerificationResources(verifications),
            null,
            null
        )

        return AdSession.createAdSession(adSessionConfiguration, adSessionContext)
    }

    private fun buildVerificationResources(verifications: List<LinearAd.Verification>): List<VerificationScriptResource> {
        // A verificationScript that is not a valid URL makes the URL constructor throw, and that
        // exception propagates out of startAd.
        return verifications.map { verification ->
            VerificationScriptResource.createVerificationScriptResourceWithParameters(
                verification.vendorKey,
                URL(verification.verificationScript),
                verification.verificationParameters
            )
        }
    }

    private fun initializeSession(
        verifications: List<LinearAd.Verification>
    ) {
        // With no JS library loaded yet, nothing is built and any current adSession stays
        // unchanged.
        omSdkJs?.let { js ->
            val adSession = createAdSession2(js, verifications)
            this.adSession = adSession
            adSessionEvents = AdEvents.createAdEvents(adSession)
            mediaEvents = mediaEventProvider(adSession)

            // The view is held weakly. If it has been collected, the session starts with no
            // registered view and no obstructions.
            val playerView = playerViewProvider.playerView?.get()
            if (playerView != null) {
                adSession.d(playerView)
            }
            if (playerView != null && obstructions != null) {
                obstructions?.forEach { obstruction ->
                    val view = playerView.findViewById<View>(obstruction.id)
                    if (view?.visibility == View.VISIBLE) {
                        adSession.addFriendlyObstruction(
                            view,
                            toOmidObstructionType(obstruction.purpose),
                            null
                        )
                    }
                }
            } else {
                // This is logged when either the view or the obstruction list is null.
                Timber.d("Player view or obstructions is null")
            }

            adSession.f()
        }
    }

    private fun toOmidObstructionType(purpose: ObstructingView.ObstructionPurpose): FriendlyObstructionPurpose {
        return when (purpose) {
            ObstructingView.ObstructionPurpose.VIDEO_CONTROLS -> FriendlyObstructionPurpose.VIDEO_CONTROLS
            ObstructingView.ObstructionPurpose.CLOSE_AD -> FriendlyObstructionPurpose.CLOSE_AD
            ObstructingView.ObstructionPurpose.OTHER -> FriendlyObstructionPurpose.OTHER
        }
    }

    private fun toOmidAdPosition(type: AdBreak.BreakType) = when (type) {
        AdBreak.BreakType.PREROLL -> Position.PREROLL
        AdBreak.BreakType.MIDROLL -> Position.MIDROLL
        AdBreak.BreakType.POSTROLL -> Position.POSTROLL
        // UNKNOWN breaks are reported as STANDALONE.
        AdBreak.BreakType.UNKNOWN -> Position.STANDALONE
    }

    override fun pause() {
        mediaEvents?.j()
    }

    override fun release() {
        // This only stops the pending JS fetch; an open ad session is left as it is.
        disposables.dispose()
    }

    override fun resume() {
        mediaEvents?.l()
    }

    override fun adCompleted() {
        mediaEvents?.d()
        // The session ends right after the completion call, so later quartile or pause calls for
        // this ad reach nothing.
        endSession()
    }

    override fun adMidpoint() {
        mediaEvents?.i()
    }

    override fun startAd(
        duration: Duration,
        type: AdBreak.BreakType,
        verifications: List<LinearAd.Verification>?
    ) {
        // When this check fails, nothing is built or sent for the ad.
        if (!Omid.b()) {
            Timber.d("Omid not active")
            return
        }

        // A null list skips session creation, while an empty list still builds a session with no
        // verification resources.
        if (verifications != null) {
            initializeSession(verifications)
        }

        // A session left over from an earlier ad that was never ended also passes this check.
        // Loaded is sent before start, and the duration is passed as Duration.seconds converted to
        // Float.
        if (adSession != null) {
            sendLoadedEvent(toOmidAdPosition(type))
            mediaEvents?.start(duration.seconds.toFloat(), videoVolume)
            adSessionEvents?.b()
        }
    }

    override fun bufferStart() {
        mediaEvents?.c()
    }

    override fun adFirstQuartile() {
        mediaEvents?.h()
    }

    override fun bufferFinish() {
        mediaEvents?.b()
    }

    override fun skip() {
        mediaEvents?.m()
        // The session ends right after the skip call.
        endSession()
    }

    companion object {
        private const val SDK_VERSION = "14.14.0"
    }
}
