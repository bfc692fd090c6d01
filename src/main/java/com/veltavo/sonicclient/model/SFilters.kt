package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SFilters {
    var id: String? = null
    var multiSelect: Boolean? = null
    var initiallySelectedOptionIds: List<String>? = null
    var options: List<SFilterOptions>? = null
}
