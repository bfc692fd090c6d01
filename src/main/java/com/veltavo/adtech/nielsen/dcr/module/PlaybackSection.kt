package com.veltavo.adtech.nielsen.dcr.module

import com.veltavo.adtech.core.modules.events.AdEventSource
import com.veltavo.adtech.core.modules.events.ChapterInfo
import com.veltavo.adtech.core.modules.events.PlaybackTimes

/**
 * A single 'section' of the entire stream: content, an ad, or the end of playback.
 */
internal sealed class PlaybackSection {

  /**
   * The playback times at the beginning of the section
   */
  abstract val timeOffset: PlaybackTimes

  /**
   * User is playing content
   */
  data class ContentSection(
    override val timeOffset: PlaybackTimes,
    val chapterState: ChapterInfo
  ) : PlaybackSection()

  /**
   * User is playing an advertisement
   */
  data class AdSection(
    override val timeOffset: PlaybackTimes,
    val adState: AdEventSource
  ) : PlaybackSection()

  /**
   * User has reached the end of stream playback
   */
  data class CompleteSection(override val timeOffset: PlaybackTimes) : PlaybackSection()
}
