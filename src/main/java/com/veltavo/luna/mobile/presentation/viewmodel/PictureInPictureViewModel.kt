package com.veltavo.luna.mobile.presentation.viewmodel

import android.content.pm.PackageManager
import android.os.Build
import androidx.lifecycle.ViewModel
import com.veltavo.luna.analytics.PiPEnter
import com.veltavo.luna.analytics.PiPExit
import com.veltavo.luna.domain.usecases.pictureinpicture.IsPictureInPictureEnabled
import com.veltavo.luna.features.analytics.AnalyticsTracker

/**
 * ViewModel that checks if Picture-in-Picture mode is supported on the device.
 * Provides information about PiP availability based on the Android version and hardware capabilities.
 */
class PictureInPictureViewModel(private val isPictureInPictureEnabled: IsPictureInPictureEnabled,
                                private val userAnalyticsFeature: AnalyticsTracker,
                                private val pm: PackageManager) : ViewModel() {
    /**
     * Indicates whether the current device can enter Picture-in-Picture mode.
     *
     * This property checks two conditions:
     * 1. The Android version is 31 (Android 12) or higher
     * 2. The PiP feature is supported on the device
     *
     * @see isPictureInPictureSupported
     */
    val canEnterPictureInPicture get() = BuildVersionProvider.sdkInt() >= Build.VERSION_CODES.S && isPictureInPictureSupported

    /**
     * Checks if the Picture-in-Picture (PiP) feature is supported on the current device.
     *
     * This property performs multiple checks:
     * 1. Verifies that the device's Android API level is at least 26 (Android 8.0)
     * 2. Checks if the device's package manager reports support for the PiP system feature
     * 3. Verifies that the Picture-in-Picture use case reports the feature as enabled
     *
     * @return `true` if PiP is supported on the device and the use case reports it enabled, `false` otherwise
     * @see PackageManager.FEATURE_PICTURE_IN_PICTURE
     */
    val isPictureInPictureSupported
        get() = (BuildVersionProvider.sdkInt() >= Build.VERSION_CODES.O &&
                pm.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) && isPictureInPictureEnabled.invoke())

    /**
     * Called when the Picture-in-Picture mode changes.
     * @param isInPictureInPictureMode Indicates whether the app is in PiP mode
     */
    fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean) {
        // Every call logs one event, so repeated calls with the same value produce duplicate
        // PiPEnter or PiPExit events.
        if (isInPictureInPictureMode) {
            userAnalyticsFeature.track(PiPEnter())
        } else {
            userAnalyticsFeature.track(PiPExit())
        }
    }

}
