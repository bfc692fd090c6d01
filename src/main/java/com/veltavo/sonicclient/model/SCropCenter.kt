package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SCropCenter {
    var x: Int? = null
    var y: Int? = null
}
