package com.veltavo.luna.data.models

import com.veltavo.sonicclient.model.SPagination
import java.io.Serializable

/**
 * Paging state of a collection's items as Sonic reports it; a missing pagination gives all nulls.
 */
data class ItemMetadata(
    val currentPage: Int?,
    val totalPages: Int?,
    val itemsPerPage: Int?,
    val totalItems: Int?
) : Serializable {
    companion object {
        fun from(pagination: SPagination?): ItemMetadata =
            ItemMetadata(pagination?.currentPage, pagination?.totalPages, pagination?.itemsPerPage, pagination?.totalItems)
    }
}
