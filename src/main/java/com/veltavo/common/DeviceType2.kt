/*
 * Four device categories whose names Context.deviceType returns and compares.
 */
package com.veltavo.common

public enum class DeviceType2 {
    ANDROID,
    ANDROIDTV,
    FIREOS,
    FIRETV
}
