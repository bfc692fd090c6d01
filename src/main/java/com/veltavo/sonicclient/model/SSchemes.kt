package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SSchemes {
    var widevine: SDrmScheme? = null
    var clearkey: SDrmScheme? = null
}
