/*
 * Adapts DeviceCodecCapabilities to the DeviceCapabilitiesProvider interface by gathering DRM,
 * display, video-codec and audio-codec data into one DeviceCapabilities value. That value is built
 * during construction, so later viewport or display changes are not reflected. Most private
 * getters forward directly to the codec-capabilities object.
 */
package com.veltavo.capabilities

import android.content.Context
import com.veltavo.utils.ViewportSizeProvider
import com.veltavo.videoplayer.common.playbackinfo.capabilities.AudioCodec
import com.veltavo.videoplayer.common.playbackinfo.capabilities.DeviceCapabilities
import com.veltavo.videoplayer.common.playbackinfo.capabilities.DeviceCapabilitiesProvider
import com.veltavo.videoplayer.common.playbackinfo.capabilities.DisplayInfo
import com.veltavo.videoplayer.common.playbackinfo.capabilities.DrmCapabilities
import com.veltavo.videoplayer.common.playbackinfo.capabilities.VideoCodec

internal class DeviceCapabilitiesAdapter(
    context: Context,
    private val deviceCapabilitiesProvider: DeviceCodecCapabilities,
) : DeviceCapabilitiesProvider {

    // Computed once, when the adapter is created.
    override val capabilities: DeviceCapabilities = DeviceCapabilities(
        drm = getDrmCapabilities(),
        display = getDisplayInfo(context),
        videoCodec = getSupportedVideoCodecs(),
        audioCodec = getSupportedAudioFormats(),
    )

    private fun getSupportedAudioFormats(): List<AudioCodec> {
        return deviceCapabilitiesProvider.getAudioCapabilities()
    }

    /**
     * Width comes from the viewport point's x and height from its y, and the same numbers fill
     * both the viewport and screen fields; a 1080x1920 viewport gives width and screenWidth 1080,
     * height and screenHeight 1920.
     */
    private fun getDisplayInfo(context: Context): DisplayInfo {
        val viewportSize = ViewportSizeProvider.getViewportSize(context)
        val displayWidth = viewportSize.x
        val displayHeight = viewportSize.y

        return DisplayInfo(
            height = displayHeight,
            width = displayWidth,
            screenHeight = displayHeight,
            screenWidth = displayWidth,
            supportedHdrFormats = deviceCapabilitiesProvider.getHdrCapabilities()
        )
    }

    private fun getDrmCapabilities(): DrmCapabilities = deviceCapabilitiesProvider.getDrmCapabilities()

    private fun getSupportedVideoCodecs(): List<VideoCodec> = deviceCapabilitiesProvider.getVideoCodecs()
}
