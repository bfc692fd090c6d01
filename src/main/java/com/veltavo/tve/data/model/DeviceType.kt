package com.veltavo.tve.data.model

/**
 * The device's form factor; the web-auth token carries the constant's name.
 */
enum class DeviceType {
    Mobile,
    Tablet,
    SetTopBox
}
