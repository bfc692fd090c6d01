/*
 * Holds a session id together with the time it was last used, in milliseconds.
 */
package com.veltavo.adtech.nielsen.dcr.module

data class NielsenSession(
  val sessionId: String,
  val lastUsedTimeMillis: Long
)
