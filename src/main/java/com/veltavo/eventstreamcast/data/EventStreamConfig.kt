package com.veltavo.eventstreamcast.data

/**
 * Device data the Cast receiver's event stream reports with; sent as the "eventStreamConfig"
 * custom data.
 */
data class EventStreamConfig(
  val advertisingId: String,
  val deviceId: String,
  val deviceType: String,
  val osName: String,
  val product: String,
  val limitAdTracking: Boolean?,
)
