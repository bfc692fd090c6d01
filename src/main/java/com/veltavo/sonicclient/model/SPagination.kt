package com.veltavo.sonicclient.model


/**
 * Attribute object of a Sonic resource.
 */
class SPagination {
    var currentPage: Int? = null
    var totalPages: Int? = null
    var itemsPerPage: Int? = null
    var totalItems: Int? = null
}
