package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SStreamInfo {
    var type: String? = null
    var url: String? = null
    var streamMode: SStreamMode? = null
    var provider: String? = null
    var cdn: String? = null
    var protection: SProtection? = null
}
