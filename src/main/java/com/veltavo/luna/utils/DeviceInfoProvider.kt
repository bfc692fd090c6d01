/*
 * Builds a device description as JSON once per instance. The device ID is the Widevine DRM unique
 * ID, with the Android ID as a fallback. The viewport size fills both the screen and player sizes,
 * and the decoding, HDR and sound capabilities come from DeviceCapabilities. All three values are
 * lazy, so the DRM query and the viewport lookup run only when deviceInfoJson is first read.
 */
package com.veltavo.luna.utils

import android.content.Context
import android.media.MediaDrm
import android.provider.Settings
import android.util.Base64
import com.veltavo.sonicclient.model.SDeviceInfo
import com.veltavo.sonicclient.model.SSize
import com.veltavo.sonicclient.model.toJsonString
import com.veltavo.utils.ViewportSizeProvider
import timber.log.Timber
import java.util.UUID

class DeviceInfoProvider(
    private val context: Context,
    private val deviceCapabilities: DeviceCapabilities,
) {

    private val androidId: String
        get() =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    companion object {
        // Predefined UUID for Widevine
        private val WIDEVINE_UUID = UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L)
    }

    /**
     * Any failure, whether creating MediaDrm or reading its property, is logged and falls back to
     * the ANDROID_ID setting. The result is cached for this instance's lifetime.
     */
    private val deviceId by lazy {
        try {
            val mediaDrm = MediaDrm(WIDEVINE_UUID)
            val widevineId: ByteArray = try {
                mediaDrm.getPropertyByteArray("deviceUniqueId")
            } catch (e: Throwable) {
                // Releases the DRM session before rethrowing, so the failure path does not leave
                // it open.
                mediaDrm.release()
                throw e
            }
            mediaDrm.release()
            // Base64.DEFAULT ends the text with a line break, which trim removes.
            Base64.encodeToString(widevineId, Base64.DEFAULT).trim()
        } catch (e: Throwable) {
            Timber.e("Error while getting device id from Media DRM: ${e.message}")
            androidId
        }
    }

    private val screenSize by lazy {
        val vs = ViewportSizeProvider.getViewportSize(context)
        SSize(vs.x, vs.y)
    }

    /**
     * Screen and player are both set to the same viewport size.
     */
    val deviceInfoJson: String by lazy {
        with(
            SDeviceInfo().apply {
                drmSupported = true
                deviceId = this@DeviceInfoProvider.deviceId
                screen = screenSize
                player = screenSize
                hwDecodingCapabilities =
                    deviceCapabilities.hwDecodingCapabilities
                hdrCapabilities = deviceCapabilities.supportedHdrTypes
                soundCapabilities = deviceCapabilities.soundCapabilities
            }
        ) {
            toJsonString()
        }
    }
}
