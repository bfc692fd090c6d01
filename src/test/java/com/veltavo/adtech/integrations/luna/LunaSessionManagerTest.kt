package com.veltavo.adtech.integrations.luna

import android.app.Application
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import com.veltavo.ads.ssai.SsaiAdsPlayer
import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.android.events.callbacks.ErrorCallback
import com.veltavo.android.events.callbacks.PlayerCallback
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.android.events.payloads.VideoPlayerPayload
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.VideoPlayer
import com.veltavo.videoplayer.common.ads.AdBreak
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.plugin.ads.ssai.AdTechAdsPlugin
import com.veltavo.videoplayer.common.plugin.ads.ssai.AdTechPluginContainer
import com.veltavo.videoplayer.common.plugin.ads.ssai.SsaiPlugin
import io.reactivex.Observer
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LunaSessionManagerTest {

    @Test
    fun thePlayerPluginBuildsTheGpsRequestAndReportsThePlaybackRequestToTheApp() {
        val context = RuntimeEnvironment.getApplication()
        val fired = CopyOnWriteArrayList<Any?>()
        val callback = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(PlayerCallback::class.java)) { _, m, args ->
            if (m.name.startsWith("Fire")) fired += args?.firstOrNull(); null
        } as PlayerCallback
        val errors = object : ErrorCallback {
            override fun FireErrorEvent(payload: ErrorPayload?) = Unit
        }
        val config = object : LunaAdTechConfig {
            override val siteId = "site-1"
            override val deviceType = LunaAdTechConfig.Platform.ANDROID
            override val sdkPrefix = "tve"
            override val appName = "app"
            override val sdkVersion = "1.0"
            override val appInfo = LunaAdTechConfig.AppInfo("com.example", false, false, context)
            override val deviceInfo = LunaAdTechConfig.DeviceInfo(
                "en", "maker", "model", "android", "14", LunaAdTechConfig.DeviceInfo.FormFactor.ANDROID_PHONE, "ua"
            )
            override val playbackFlags = LunaAdTechConfig.BeaconingConfig(false, false)
            override val playerInfo = LunaAdTechConfig.PlayerInfo(7, "player", "1.0")
            override val privacyConfig = LunaAdTechConfig.PrivacyConfig(false, "")
            override val advertisingIdSingle: Observer<String>? = null
            override val consentConfig = LunaAdTechConfig.ConsentConfig(false, null, null)
            override val adConfig = LunaAdTechConfig.AdConfig(
                null, null, null, LunaAdTechConfig.AdConfig.EventsConfig(callback, errors), null, null, null, null, null
            )
        }
        val manager = LunaSessionManager(config, MutableStateFlow(SessionState.Active(SessionMetadata())))
        val player = object : VideoPlayer {
            override val playerView = FrameLayout(context)
            override val isConnected = false
            override val adsSubject = EventPublisher<List<AdBreak>>()
            override fun load(mediaItem: MediaItem, shouldPlay: Boolean) = Unit
            override fun seekTo(position: Long) = Unit
        }
        val container = object : AdTechPluginContainer {
            override fun getAdsPlugin(): AdTechAdsPlugin = SsaiAdsPlayer(EventPublisher(), player)
            override fun getLayout(): FrameLayout? = null
        }

        val plugin = manager.plugin.build(container) as SsaiPlugin<*>
        val request = plugin.requestStream(false, "video-1", "playback-1").blockingFirst()

        assertTrue(request, request.contains("playback-1"))
        val deadline = System.currentTimeMillis() + 5_000
        while (fired.none { it is VideoPlayerPayload } && System.currentTimeMillis() < deadline) Thread.sleep(10)
        val playerEvent = fired.filterIsInstance<VideoPlayerPayload>().first()
        assertEquals(VideoPlayerPayload.ActionType.PLAYBACK_REQUEST, playerEvent.actionType)
        assertEquals("video-1", playerEvent.videoId)
        plugin.release()
    }
}
