package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SPlaybackUserInfo {
    var packages: List<String>? = null
}
