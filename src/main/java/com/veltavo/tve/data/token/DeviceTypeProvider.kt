/*
 * Classifies the device as a set-top box, a tablet or a mobile. getDeviceType first asks
 * isMobileDevice, which defaults to the app's mobile form factor flag. Only when that is true does
 * it read the isTablet boolean resource to split tablet from mobile.
 */
package com.veltavo.tve.data.token

import android.content.Context
import com.veltavo.ahcgo.R
import com.veltavo.tve.data.model.DeviceType

class DeviceTypeProvider(
    private val context: Context,
    private val isMobileDevice: () -> Boolean = MobileFormFactorProvider,
) {
    fun getDeviceType(): DeviceType {
        val mobileFormFactor = isMobileDevice()

        return when {
            mobileFormFactor -> {
                getTabletOrMobileType()
            }

            else -> {
                DeviceType.SetTopBox
            }
        }
    }

    fun getTabletOrMobileType(): DeviceType {
        val tabletFormFactor = isTablet(context)
        return when {
            tabletFormFactor -> {
                DeviceType.Tablet
            }

            else -> {
                DeviceType.Mobile
            }
        }
    }

    /**
     * The value comes from a boolean resource, so it follows whichever resource qualifiers match
     * the current configuration.
     */
    fun isTablet(context: Context): Boolean =
        context.resources.getBoolean(R.bool.isTablet)
}
