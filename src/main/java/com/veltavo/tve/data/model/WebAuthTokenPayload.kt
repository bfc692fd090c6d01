package com.veltavo.tve.data.model

/**
 * The web-auth token: the analytics session and the client that signs in. Gson writes the
 * property names as the JSON keys.
 */
data class WebAuthTokenPayload(
    val sessionState: AnalyticsSessionState,
    val clientData: ClientData,
)

/**
 * The analytics session the sign-in belongs to (times in epoch milliseconds).
 */
data class AnalyticsSessionState(
    val id: String,
    val expirationTime: Long,
    val createdTime: Long,
)

/**
 * The device, app and connection that ask for the sign-in.
 */
data class ClientData(
    val languageTag: String,
    val deviceInfo: DeviceInfo,
    val osInfo: OsInfo,
    val deviceType: DeviceType,
    val clientId: String,
    val deviceId: String,
    val advertisingId: String,
    val trackingLimited: Boolean,
    val connectionType: ConnectionType,
    val productAttributes: ProductAttributes,
)

data class DeviceInfo(
    val brand: String,
    val manufacturer: String,
    val model: String,
    val osVersion: String,
)

data class OsInfo(
    val name: String,
    val version: String,
)

data class ProductAttributes(
    val product: Product,
    val network: ProductName,
    val packageName: String,
    val version: String,
    val build: String,
)

/**
 * The product the token is sent for; the token carries the constant's name.
 */
enum class Product {
    DiscoveryAtve,
}

/**
 * The networks the app is built for, matched without case against the configured product network;
 * the token carries the lowercased constant's name.
 */
enum class ProductName(val network: String) {
    AHC("AHC"),
}
