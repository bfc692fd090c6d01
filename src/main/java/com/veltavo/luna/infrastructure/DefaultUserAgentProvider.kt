/*
 * Supplies device identity strings: the WebView default user agent, the device model, the Android
 * ID and the OS name. When WebView throws while building the user agent, the error is logged and a
 * hand-built string is returned instead. That string combines the release, platform family, model
 * and version name, and is computed on the first failure and then reused.
 */
package com.veltavo.luna.infrastructure

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.webkit.WebSettings
import com.veltavo.common.deviceType
import com.veltavo.common.platformFamily
import com.veltavo.luna.data.providers.InfoProvider
import timber.log.Timber

class DefaultUserAgentProvider(
    private val context: Context,
    private val release: String = Build.VERSION.RELEASE,
    private val versionName: String = "1.18.1",
) : InfoProvider {
    override fun getUserAgent(): String {
        return try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            Timber.e(e, "Failed to load WebView provider: No WebView installed")
            fallbackUserAgent
        }
    }

    override fun getDeviceModel(): String {
        return context.deviceType
    }

    override fun getAndroidId(): String {
        return Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }

    override fun getOsName(): String = context.platformFamily

    // Built by hand when WebView cannot supply the default user agent
    private val fallbackUserAgent: String by lazy {
        // Reads getDeviceModel, so the fallback holds the same context.deviceType value the
        // provider reports elsewhere.
        val deviceModel: String = getDeviceModel()
        "Mozilla/${release} (Linux; U; ${context.platformFamily} ${release}; it; $deviceModel Build/${versionName})"
    }
}
