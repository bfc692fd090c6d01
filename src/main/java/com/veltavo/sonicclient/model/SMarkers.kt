package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SMarkers {
    var videoAboutToEnd: Long? = null
    var introStart: Long? = null
    var introEnd: Long? = null
    var recapStart: Long? = null
    var recapEnd: Long? = null
}
