package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SStreamInfo {
    var type: String? = null
    var url: String? = null
    var mode: String? = null
    var protection: SProtection? = null
}
