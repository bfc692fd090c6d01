package com.veltavo.eventstreamcast.mapper

import com.veltavo.eventstreamcast.data.EventStreamConfig
import java.util.Locale

/**
 * Class to map device data and custom params to a [Map].
 */
class EventStreamConfigMapper {

  /**
   * Maps device data and the observed advertising identifier (if available) to a [Map].
   *
   * @param data map of data retrieved about the device.
   * @param observedAdId advertising identifier used instead of the one in [data] when not blank.
   * @return [EventStreamConfig] in a [Map] with the mapped [EventStreamConfig] values.
   */
  fun mapToEventStreamConfig(
    data: Map<String, Any?>?,
    observedAdId: String = "",
  ): Map<String, Any> {
    // A non-blank observedAdId takes precedence over data. With a null data map, every string
    // field becomes empty and limitAdTracking stays null.
    val adId = if (observedAdId.isNotBlank()) observedAdId else data?.get("ADVERTISING_ID") as String?
    val deviceId = data?.get("DEVICE_ID") as String?
    val deviceType = data?.get("DEVICE_TYPE") as String?
    val osName = data?.get("OS_NAME") as String?
    val product = data?.get("PRODUCT_NAME") as String?
    val limitAdTracking = data?.get("LIMIT_AD_TRACKING") as Boolean?

    return mapOf(
      "eventStreamConfig" to
        EventStreamConfig(
          advertisingId = adId ?: "",
          deviceId = deviceId ?: "",
          deviceType = deviceType ?: "",
          osName = osName ?: "",
          product = product?.lowercase(Locale.ENGLISH) ?: "",
          limitAdTracking = limitAdTracking,
        ),
    )
  }
}
