/*
 * Reports fixed platform facts. The distribution channel is constant, so isFireTv is always false,
 * and the device model is Build.MODEL stripped of special characters, or empty when absent.
 */
package com.veltavo.tve.config

import android.os.Build
import com.veltavo.tve.extensions.stripSpecialChars

object PlayerPlatform {

    val isPreviewMode: Boolean
        get() = false

    fun getDistributionChannel() = "googlePlay"

    val isFireTv: Boolean
        get() = getDistributionChannel() == "fireTV"

    fun getDeviceModel() = Build.MODEL?.stripSpecialChars().orEmpty()
}
