/*
 * Passes a channel id to the Sonic repository and returns its Channel stream unchanged.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.models.Channel
import io.reactivex.Flowable

class ChannelUseCase(
    private val sonicRepository: SonicApiRepository
) {

    fun getChannel(channelId: String): Flowable<Channel> {
        return sonicRepository.getChannel(channelId)
    }
}
