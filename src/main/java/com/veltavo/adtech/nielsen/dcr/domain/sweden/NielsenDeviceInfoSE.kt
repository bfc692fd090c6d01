/*
 * Adds fpid, fpcrtm and hemUnknown to the default device info for Sweden, forwarding the four
 * DeviceInfo properties to the wrapped object on each access.
 */
package com.veltavo.adtech.nielsen.dcr.domain.sweden

import com.veltavo.adtech.nielsen.dcr.domain.NielsenDeviceInfoDefaultImpl
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload.DeviceInfo

/**
 * Generated equals and copy cover the private wrapped object as well as the three extra strings.
 */
internal data class NielsenDeviceInfoSE(
    private val commonDeviceInfo: NielsenDeviceInfoDefaultImpl,
    val fpid: String,
    val fpcrtm: String,
    val hemUnknown: String
) : DeviceInfo {

  override val apn: String
    get() = commonDeviceInfo.apn

  override val devId: String
    get() = commonDeviceInfo.devId

  override val uoo: Boolean
    get() = commonDeviceInfo.uoo

  override val apv: String
    get() = commonDeviceInfo.apv
}
