package com.veltavo.adtech.nielsen.dcr.logger

import android.util.Log
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload
import com.veltavo.adtech.nielsen.dcr.repository.NielsenPayloadJsonMapper
import java.io.UnsupportedEncodingException
import timber.log.Timber

/**
 * Logs Nielsen events through Timber.
 *
 * A Nielsen log tree is planted only once, and only when both flags passed to
 * enableDebugLogging() are true.
 */
class NielsenLogger {
  companion object {
    private var debugEnabled = false

    /**
     * The tree is planted once per process. debugEnabled is never reset, so a later call with
     * false does not remove it.
     */
    fun enableDebugLogging(enable: Boolean, logDebug: Boolean) {
      if (enable && logDebug && !debugEnabled) {
        Timber.plant(NielsenLogTree())
        debugEnabled = true
      }
    }
  }

  class NielsenLogTree : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
      // Only the Nielsen messages are written; the other trees log the rest.
      if (tag == "Nielsen") {
        Log.println(priority, tag, message)
      }
    }
  }
  fun logDebug(message: String) {
    // Every Nielsen log line goes out under the tag "Nielsen", which is the tag NielsenLogTree
    // checks for.
    Timber.tag("Nielsen").d(message)
  }

  fun logEvent(payload: PlaybackPayload) {
    // Only these two exceptions are caught. Any other serialization failure propagates to the
    // caller.
    try {
      logDebug("Event ${payload.event.value}")
      logDebug("Event Payload ${NielsenPayloadJsonMapper.serializeNielsenPayload(payload)}")
    } catch (e: IllegalArgumentException) {
      Timber.d("Error while serializing Nielsen payload: $e")
    } catch (e: UnsupportedEncodingException) {
      Timber.d("Error while serializing Nielsen payload: $e")
    }
  }

  fun logResponseCode(responseCode: Int) {
    logDebug("Response Code $responseCode")
  }

  fun logEmmPing(url: String, responseCode: Int) {
    logDebug("EMM Ping responded $responseCode for $url")
  }
}
