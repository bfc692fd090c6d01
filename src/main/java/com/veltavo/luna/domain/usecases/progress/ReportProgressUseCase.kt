/*
 * Reports playback progress, sending live playback to channel progress and everything else to
 * video progress on the API repository.
 */
package com.veltavo.luna.domain.usecases.progress

import com.veltavo.luna.data.SonicApiRepository
import io.reactivex.Completable

class ReportProgressUseCase(val sonicRepository: SonicApiRepository) {
    fun reportProgress(
        isLive: Boolean,
        isFirstReport: Boolean,
        mediaId: String,
        channelId: String,
        positionMs: Long
    ): Completable =
        if (isLive) {
            // Live reports send only the first-report flag and channelId, so mediaId and
            // positionMs are ignored.
            sonicRepository.reportChannelProgress(isFirstReport, channelId)
        } else {
            sonicRepository.reportVideoProgress(isFirstReport, mediaId, positionMs)
        }
}
