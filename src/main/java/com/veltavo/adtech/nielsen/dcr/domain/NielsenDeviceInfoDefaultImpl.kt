/*
 * Data-class holder for the four device fields, stored exactly as given.
 */
package com.veltavo.adtech.nielsen.dcr.domain

data class NielsenDeviceInfoDefaultImpl (
    override val devId: String,
    override val uoo: Boolean,
    override val apn: String,
    override val apv: String
) : PlaybackPayload.DeviceInfo
