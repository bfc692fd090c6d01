/*
 * Contract for a video plugin that publishes ad tech state as a flow of AdTechAction once start is
 * called.
 */
package com.veltavo.tve.adtech.publishers

import com.veltavo.luna.features.videoplugins.TimelineBuilder
import com.veltavo.luna.features.videoplugins.VideoPlugin
import com.veltavo.tve.adtech.state.AdTechAction
import kotlinx.coroutines.flow.Flow

interface AdTechStatePublisher<T : TimelineBuilder> : VideoPlugin<T> {
    fun start()
    fun getState(): Flow<AdTechAction>
}
