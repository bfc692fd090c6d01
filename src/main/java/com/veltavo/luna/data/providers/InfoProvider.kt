package com.veltavo.luna.data.providers

/**
 * Device details that fill the request parameters the args leave blank.
 */
interface InfoProvider {
    fun getUserAgent(): String

    fun getDeviceModel(): String

    fun getAndroidId(): String

    fun getOsName(): String
}
