/*
 * Defines how a search event payload and the current screen become a DiscoveryPayload.
 */
package com.veltavo.tve.eventtracker.search.usecase

import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.search.model.SearchEventPayload

/**
 * Use case which processes prepared [SearchPayload2]
 * and returns [DiscoveryPayload].
 */
interface SearchUseCase {

    /**
     * Implemented by SearchUseCaseImpl, which searchModule registers as one shared instance.
     */
    fun buildPayload(
        payload: SearchEventPayload,
        screenInfoModel: ScreenInfoModel
    ): DiscoveryPayload
}
