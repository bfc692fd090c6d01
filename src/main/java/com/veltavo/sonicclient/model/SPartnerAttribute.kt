package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SPartnerAttribute {
    var key: String? = null
    var value: String? = null
}
