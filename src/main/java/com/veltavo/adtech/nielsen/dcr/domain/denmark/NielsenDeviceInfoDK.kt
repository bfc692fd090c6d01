/*
 * Extends the default device info with the Denmark fpid and fpcrtm strings, forwarding apn, devId,
 * uoo and apv to the wrapped default object on every read.
 */
package com.veltavo.adtech.nielsen.dcr.domain.denmark

import com.veltavo.adtech.nielsen.dcr.domain.NielsenDeviceInfoDefaultImpl
import com.veltavo.adtech.nielsen.dcr.domain.PlaybackPayload.DeviceInfo

/**
 * As a data class, equality also compares the private wrapped device info.
 */
public data class NielsenDeviceInfoDK(
    private val commonDeviceInfo: NielsenDeviceInfoDefaultImpl,
    val fpid: String,
    val fpcrtm: String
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
