package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SBodyRichText {
    var type: String? = null
    var text: String? = null
    var children: List<SBodyRichText>? = null
}
