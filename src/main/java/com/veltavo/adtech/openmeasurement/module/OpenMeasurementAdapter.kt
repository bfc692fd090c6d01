/*
 * Declares the calls a measurement adapter receives over a session. These cover the start and end
 * of the session and the start of an ad with its duration, break type and verifications. They also
 * cover quartile progress, completion, buffering, pause, resume, skip, click, fullscreen and
 * obstructing-view updates, and release.
 */
package com.veltavo.adtech.openmeasurement.module

import com.veltavo.adtech.common.Duration
import com.veltavo.adtech.core.models.ObstructingView
import com.veltavo.adtech.core.models.ads.AdBreak.BreakType
import com.veltavo.adtech.core.models.ads.LinearAd.Verification
import java.net.MalformedURLException

interface OpenMeasurementAdapter {
    fun startSession()

    /**
     * May throw MalformedURLException; OpenMeasurementModule catches and logs it so that its event
     * stream keeps running.
     */
    @Throws(MalformedURLException::class)
    fun startAd(
        duration: Duration,
        type: BreakType,
        verifications: List<Verification>?
    )

    fun addObstructions(obstructions: List<ObstructingView>?)

    fun bufferStart()

    fun adMidpoint()

    fun adThirdQuartile()

    fun adFirstQuartile()

    fun adCompleted()

    fun bufferFinish()

    fun skip()

    fun pause()

    fun sessionEnd()

    fun adClicked()

    fun setFullscreen(isFullscreen: Boolean)

    fun resume()

    fun release()
}
