package com.veltavo.luna.mobile.presentation

import com.veltavo.luna.presentation.interfaces.AutoRotationHelper

/**
 * On phones and tablets pages follow the device orientation.
 */
class MobileAutoRotationHelper : AutoRotationHelper {
    override fun isEnabled(): Boolean = true
}
