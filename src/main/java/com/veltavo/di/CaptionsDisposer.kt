/*
 * Releases a caption track selector, doing nothing when it is null.
 */
package com.veltavo.di

import com.veltavo.captions.CaptionTrackSelector

object CaptionsDisposer {
  operator fun invoke(captions: CaptionTrackSelector?) {
    captions?.release()
  }
}
