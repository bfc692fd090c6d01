/*
 * Creates a new StreamingAnalytics and sets the media player name and version from the config. The
 * project id is set only when the config has one.
 */
package com.veltavo.adtech.comscore.adapter

import com.comscore.streaming.StreamingAnalytics
import com.veltavo.adtech.comscore.ComscoreMetadata

internal fun createStreamingAnalytics(config: ComscoreMetadata) = StreamingAnalytics().also {
    config.projectId?.let { projectId -> it.setProjectId(projectId) }
    it.setMediaPlayerName(config.playerName)
    it.setMediaPlayerVersion(config.appVersion)
}
