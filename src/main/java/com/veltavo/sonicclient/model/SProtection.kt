package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SProtection {
    var drmEnabled: Boolean? = null
    var schemes: SSchemes? = null
}
