package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SDrmScheme {
    var licenseUrl: String? = null
}
