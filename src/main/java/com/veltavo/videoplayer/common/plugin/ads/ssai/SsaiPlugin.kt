package com.veltavo.videoplayer.common.plugin.ads.ssai

import com.veltavo.videoplayer.common.plugin.VideoPlugin
import io.reactivex.Observable

/**
 * A plugin for server-side ad insertion: before an item is resolved it opens an ad session for
 * the stream and hands back the session properties that the resolve sends on; while it plays it
 * converts positions between the player's and the stream's time lines.
 */
interface SsaiPlugin<CONFIG> : VideoPlugin<CONFIG>, PositionConverter {

    fun requestStream(isLiveStream: Boolean, videoId: String, playbackSessionId: String): Observable<String>

    /**
     * Factories of SSAI plugins; the player builds them with its SSAI plugin context.
     */
    abstract class Factory<CONFIG, PLUGIN : SsaiPlugin<CONFIG>> : VideoPlugin.PluginFactory<CONFIG, PLUGIN>
}
