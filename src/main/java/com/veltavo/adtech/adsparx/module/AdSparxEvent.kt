package com.veltavo.adtech.adsparx.module

import com.veltavo.adtech.core.modules.events.PlaybackTimes

/**
 * An AdSparx manifest message with the playback times at which it arrived.
 */
interface AdSparxEvent : PlaybackTimes
