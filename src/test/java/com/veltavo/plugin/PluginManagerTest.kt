/*
 * Checks that PluginManager builds each plugin from the registered factories, attaches the
 * PlayerApi, and routes events by each plugin's declared event types. RecordingPlugin appends
 * every callback's argument to received in call order. Factory returns an instance the test
 * already holds, so the lists can be read afterwards. AppRegistry serves as both the registry and
 * the source of app metadata. The test builds the plugins, sends a player state, an ad event, a
 * media-loaded event and a seek, then compares what each plugin recorded.
 */
package com.veltavo.plugin

import com.veltavo.exoplayer.SeekMediator
import com.veltavo.player.cast.state.CastStateEvent
import com.veltavo.playerview.PluginsBuildParams
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.PlayerEvent
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.PlaybackOrigin
import com.veltavo.videoplayer.common.core.SeekRequest
import com.veltavo.videoplayer.common.plugin.PlayerApi
import com.veltavo.videoplayer.common.plugin.PluginAppDataProvider
import com.veltavo.videoplayer.common.plugin.PluginAppMetadata
import com.veltavo.videoplayer.common.plugin.PluginBinder
import com.veltavo.videoplayer.common.plugin.PluginEventType
import com.veltavo.videoplayer.common.plugin.PluginLifecycleEvent
import com.veltavo.videoplayer.common.plugin.PluginRegistry
import com.veltavo.videoplayer.common.plugin.SeekListener
import com.veltavo.videoplayer.common.plugin.VideoPlugin
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.mockito.Mockito.mock

class PluginManagerTest {
    /**
     * onAppMetadata records a string "app:" plus the metadata map's toString, and
     * onMediaItemLoaded records the app metadata rather than the item. The assertions rely on both
     * of these.
     */
    private class RecordingPlugin(private val events: MutableList<PluginEventType>) :
        VideoPlugin<Unit>, SeekListener, PluginBinder {
        val received = mutableListOf<Any>()
        var api: PlayerApi? = null
        override fun getSupportedEvents() = events
        override fun onAdEvent(event: AdEvent) { received += event }
        override fun onVideoMetaData(videoMetaData: PlayerEvent) { received += videoMetaData }
        override fun onPlayerEvent(event: PluginLifecycleEvent) { received += event }
        override fun onMediaItemLoaded(mediaItem: MediaItem, appMetadata: PluginAppMetadata) { received += appMetadata }
        override fun onCastStateChanged(castState: CastStateEvent) { received += castState }
        override fun onAppMetadata(appMetadata: PluginAppMetadata) { received += "app:${appMetadata.metadata}" }
        override fun onPlayerState(videoPlayerState: PlayerEvent2) { received += videoPlayerState }
        override fun onSeekRequested(seekRequest: SeekRequest) { received += seekRequest }
        override fun attach(playerApi: PlayerApi) { api = playerApi }
        override fun release() {}
    }

    /**
     * build ignores the context and always returns the same plugin passed in.
     */
    private class Factory(override val id: String, val plugin: RecordingPlugin) : VideoPlugin.PluginFactory<Unit, RecordingPlugin> {
        override fun build(pluginContext: VideoPlugin.PluginContext?) = plugin
    }

    /**
     * Since the registry also provides the app data, both plugins receive {site=veltavo}, which is
     * what the expected "app:{site=veltavo}" string is built from.
     */
    private class AppRegistry : PluginRegistry(), PluginAppDataProvider {
        override val data = PluginAppMetadata(mapOf("site" to "veltavo"))
    }

    @Test
    fun buildsTheRegisteredPluginsAndFansEventsOutByWhatEachSupports() {
        val statePlugin = RecordingPlugin(mutableListOf(PluginEventType.PLAYER_STATE))
        val adPlugin = RecordingPlugin(mutableListOf(PluginEventType.AD_STATE))
        val registry = AppRegistry().apply {
            register(Factory("state", statePlugin))
            register(Factory("ads", adPlugin))
        }
        val api = mock(PlayerApi::class.java)
        val seekMediator = SeekMediator()
        val manager = PluginManager(registry, api, seekMediator)

        manager.buildPlugins(PluginsBuildParams(null, null))
        manager.notifyPlayerState(PlayerEvent2.Playing)
        manager.notifyAdEvent(AdEvent.IdleAdEvent)
        manager.onVideoMetaData(PlayerEvent.MediaItemLoaded(MediaItem(mediaId = "m1")))
        val seek = SeekRequest(0L, 10_000L, PlaybackOrigin.USER)
        manager.handleSeekRequest(seek)

        // After handleSeekRequest, the SeekMediator shared with the manager reports that the seek
        // should be handled.
        assertTrue(seekMediator.shouldHandleSeek())
        // Exactly one of the two plugins must have received the seek, though the test does not fix
        // which one. single() fails if none or both did.
        val first = listOf(statePlugin, adPlugin).single { seek in it.received }
        // App metadata arrives first, during buildPlugins, before any event is sent.
        assertEquals("app:{site=veltavo}", statePlugin.received.first())
        // Apart from the seek, the state plugin gets Playing but not the ad event. The
        // MediaItemLoaded metadata event reaches both plugins, through onMediaItemLoaded, as
        // registry.data.
        assertEquals(listOf("app:{site=veltavo}", PlayerEvent2.Playing, registry.data), statePlugin.received.filter { it != seek })
        assertEquals(listOf("app:{site=veltavo}", AdEvent.IdleAdEvent, registry.data), adPlugin.received.filter { it != seek })
        // Only the plugin that got the seek is checked for having been attached with the manager's
        // PlayerApi.
        assertSame(api, first.api)
    }
}
