package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SIdentifiers {
    var analyticsId: String? = null
    var freewheel: String? = null
}
