/*
 * Gathers session, device, connection, locale, advertising and app details into a
 * WebAuthTokenPayload, turns it into JSON with the injected Gson and hands the string to the login
 * feature. Control runs sendAuthToken, then toJsonPayload, buildPayload and getPayload, and each
 * call rebuilds the payload by querying every provider again. Fixed values such as version, build,
 * client id and network come from injected zero-argument functions. The nested serializers write
 * enums as plain strings.
 */
package com.veltavo.tve.data.token

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.veltavo.android.events.SessionState
import com.veltavo.common.isFireOs
import com.veltavo.luna.features.LoginFeature
import com.veltavo.tve.data.model.AnalyticsSessionState
import com.veltavo.tve.data.model.ClientData
import com.veltavo.tve.data.model.ConnectionType
import com.veltavo.tve.data.model.DeviceInfo
import com.veltavo.tve.data.model.DeviceType
import com.veltavo.tve.data.model.OsInfo
import com.veltavo.tve.data.model.Product
import com.veltavo.tve.data.model.ProductAttributes
import com.veltavo.tve.data.model.ProductName
import com.veltavo.tve.data.model.WebAuthTokenPayload
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.data.model.events.SessionStateProvider
import com.veltavo.tve.ui.components.utils.AdvertisingIdUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type
import java.util.Locale

/**
 * Each () -> String parameter defaults to its matching object, so a caller can swap the source of
 * any single value and keep the rest.
 */
class WebAuthTokenBuilder constructor(
    private val context: Context,
    private val authFeature: LoginFeature,
    private val sessionStateProvider: SessionStateProvider,
    private val advertisingIdUtils: AdvertisingIdUtils,
    private val connectivityTypeProvider: ConnectionTypeProvider,
    private val deviceTypeProvider: DeviceTypeProvider,
    private val deviceManufacturer: () -> String = DeviceManufacturer,
    private val deviceModel: () -> String = DeviceModel,
    private val deviceBrand: () -> String = DeviceBrand,
    private val appVersionName: () -> String = AppVersionName,
    private val appBuildNumber: () -> String = AppBuildNumber,
    private val osVersion: () -> String = OsVersion,
    private val productNetwork: () -> String = ProductNetwork,
    private val clientId: () -> String = ClientId,
    private val gson: Gson,
) {
    fun getPayload(): WebAuthTokenPayload {
        val sessionState = sessionStateProvider.getCurrentSessionState().toAnalyticsSessionState()
        // Product is always DiscoveryAtve. If getProductName throws because productNetwork has no
        // ProductName match, the whole payload fails. osVersion is read twice, once for DeviceInfo
        // and once for OsInfo.
        return WebAuthTokenPayload(
            sessionState = sessionState,
            clientData = ClientData(
                languageTag = getLanguageTag(),
                deviceInfo = DeviceInfo(
                    brand = deviceBrand(),
                    manufacturer = deviceManufacturer(),
                    model = deviceModel(),
                    osVersion = osVersion(),
                ),
                osInfo = OsInfo(getOsName(), osVersion()),
                deviceType = deviceTypeProvider.getDeviceType(),
                clientId = clientId(),
                deviceId = getAndroidId(),
                advertisingId = getAdvertisingId(),
                trackingLimited = isTrackingLimited(),
                connectionType = connectivityTypeProvider.resolveConnectionType(),
                productAttributes = ProductAttributes(
                    product = Product.DiscoveryAtve,
                    network = getProductName(),
                    packageName = context.packageName,
                    version = appVersionName(),
                    build = appBuildNumber(),
                ),
            ),
        )
    }

    /**
     * A null advertising id is sent as an empty string.
     */
    fun getAdvertisingId() = advertisingIdUtils.getAdvertisingId() ?: ""
    /**
     * Copies id, expirationTime and createdTime by position, so their order must match the
     * AnalyticsSessionState constructor.
     */
    fun SessionState.toAnalyticsSessionState() =
        AnalyticsSessionState(this.id, this.expirationTime, this.createdTime)
    @SuppressLint("HardwareIds")
    fun getAndroidId(): String = Settings.Secure.getString(
        context.contentResolver,
        Settings.Secure.ANDROID_ID,
    )

    /**
     * A null answer from the advertising utility is reported as false.
     */
    fun isTrackingLimited() = advertisingIdUtils.isLimitAdTrackingEnabled() ?: false
    /**
     * Uses the default locale's BCP 47 tag, for example "en-US".
     */
    fun getLanguageTag(): String =
        Locale.getDefault().toLanguageTag()

    /**
     * Lowercases with the default locale; getProductName applies this to both sides, so its
     * comparison ignores case.
     */
    fun String.toLowerCaseLocale() =
        this.lowercase(Locale.getDefault())

    /**
     * Returns FIRE_OS when the context reports Fire OS, and "Android" otherwise.
     */
    fun getOsName() =
        if (context.isFireOs) FIRE_OS else "Android"

    /**
     * Scans the ProductName entries for one whose network equals productNetwork() ignoring case,
     * so "AHC" would match "ahc". If none matches, it throws IllegalStateException naming the
     * network.
     */
    fun getProductName() =
        ProductName.values().find {
            it.network.toLowerCaseLocale() == productNetwork().toLowerCaseLocale()
        } ?: throw IllegalStateException(
            "Add network ${productNetwork()} to ProductName",
        )

    fun buildPayload(): WebAuthTokenPayload = getPayload()

    /**
     * Passes WebAuthTokenPayload as the declared type, so Gson serializes by that class.
     */
    fun toJsonPayload(): String =
        gson.toJson(buildPayload(), WebAuthTokenPayload::class.java)

    /**
     * True only when the provider is a DiscoveryEventTracker that reports an initialised session;
     * any other provider type gives false.
     */
    fun isSessionInitialised(): Boolean =
        (sessionStateProvider as? DiscoveryEventTracker)?.isSessionInitialised() ?: false

    /**
     * Each call builds and serializes a fresh payload before handing it to the login feature.
     */
    fun sendAuthToken() {
        authFeature.setWebAuthTokenPayload(toJsonPayload())
    }

    /**
     * Writes a ConnectionType as its constant name, and a null value as an empty string.
     */
    class ConnectionTypeSerializer : JsonSerializer<ConnectionType> {
        override fun serialize(
            src: ConnectionType?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?,
        ): JsonElement {
            return JsonPrimitive(src?.name ?: "")
        }
    }

    /**
     * Writes a DeviceType as its constant name, and a null value as an empty string.
     */
    class DeviceTypeSerializer : JsonSerializer<DeviceType> {
        override fun serialize(
            src: DeviceType?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?,
        ): JsonElement {
            return JsonPrimitive(src?.name ?: "")
        }
    }

    /**
     * Writes a Product as its constant name, and a null value as an empty string.
     */
    class ProductSerializer : JsonSerializer<Product> {
        override fun serialize(
            src: Product?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?,
        ): JsonElement {
            return JsonPrimitive(src?.name ?: "")
        }
    }

    class ProductNameSerializer : JsonSerializer<ProductName> {
        override fun serialize(
            src: ProductName?,
            typeOfSrc: Type?,
            context: JsonSerializationContext?,
        ): JsonElement {
            // Lowercases with Locale.ROOT so the output does not depend on the device locale; for
            // example, a constant named Foo becomes "foo".
            return JsonPrimitive(src?.name?.lowercase(Locale.ROOT) ?: "")
        }
    }

    companion object {
        private const val FIRE_OS = "fire OS"
    }
}
