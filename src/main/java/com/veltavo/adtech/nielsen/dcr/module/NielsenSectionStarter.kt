/*
 * Starts a playback section at a timestamp and returns the payload factory for it.
 */
package com.veltavo.adtech.nielsen.dcr.module

internal interface NielsenSectionStarter {
  fun startSection(section: PlaybackSection, startTimestampMs: Long): NielsenPayloadFactory
}
