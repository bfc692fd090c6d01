/*
 * Maps the device type string reported for a Context to the SDK's form factor and platform values.
 * The two public wrappers only delegate to resolveDeviceType and parseDeviceType.
 */
package com.veltavo.tve.adtech

import android.content.Context
import com.veltavo.adtech.integrations.luna.LunaAdTechConfig
import com.veltavo.common.DeviceType2
import com.veltavo.common.deviceType
import com.veltavo.tve.presentation.utils.isTablet

fun deviceTypeOf(context: Context): LunaAdTechConfig.DeviceInfo.FormFactor =
    resolveDeviceType(context)

fun deviceTypeFromName(name: String): LunaAdTechConfig.Platform =
    parseDeviceType(name)

fun resolveDeviceType(context: Context): LunaAdTechConfig.DeviceInfo.FormFactor {
    val deviceType = context.deviceType
    // The TV checks come before the tablet check, so an Android TV or Fire TV device never maps to
    // ANDROID_TABLET. Any other device that is not a tablet maps to ANDROID_PHONE.
    return when {
        deviceType == DeviceType2.ANDROIDTV.name -> LunaAdTechConfig.DeviceInfo.FormFactor.ANDROID_TV
        deviceType == DeviceType2.FIRETV.name -> LunaAdTechConfig.DeviceInfo.FormFactor.FIRE_TV
        context.isTablet() -> LunaAdTechConfig.DeviceInfo.FormFactor.ANDROID_TABLET
        else -> LunaAdTechConfig.DeviceInfo.FormFactor.ANDROID_PHONE
    }
}

/**
 * Matching is exact and case-sensitive against the enum names, and any other name maps to ANDROID,
 * including tablets.
 */
fun parseDeviceType(name: String) =
    when {
        name == DeviceType2.ANDROIDTV.name -> LunaAdTechConfig.Platform.ANDROIDTV
        name == DeviceType2.FIRETV.name -> LunaAdTechConfig.Platform.FIRETV
        else -> LunaAdTechConfig.Platform.ANDROID
    }
