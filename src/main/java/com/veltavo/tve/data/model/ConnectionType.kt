package com.veltavo.tve.data.model

/**
 * How the device is connected; the web-auth token carries the constant's name.
 */
enum class ConnectionType {
    Wifi,
    Cellular,
    Ethernet,
    Bluetooth,
    None,
    Unknown
}
