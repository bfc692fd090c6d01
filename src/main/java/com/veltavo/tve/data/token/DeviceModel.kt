/*
 * Reports the device model from PlayerPlatform as a zero-argument function.
 */
package com.veltavo.tve.data.token

import com.veltavo.tve.config.PlayerPlatform

object DeviceModel : () -> String {
    override fun invoke() =
        PlayerPlatform.getDeviceModel()
}
