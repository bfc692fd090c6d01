package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SProtection {
    var drmEnabled: Boolean? = null
    var drmToken: String? = null
    var schemes: SSchemes? = null
}
