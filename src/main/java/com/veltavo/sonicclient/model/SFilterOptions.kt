package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SFilterOptions {
    var id: String? = null
    var parameter: String? = null
    var value: String? = null
    var title: String? = null
}
