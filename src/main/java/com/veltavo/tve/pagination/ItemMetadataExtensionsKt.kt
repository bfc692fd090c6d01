package com.veltavo.tve.pagination

import com.veltavo.luna.data.models.ItemMetadata

/** Pagination is on while the collection has a page after the current one. */
fun ItemMetadata.isEnabled(): Boolean = (currentPage ?: 0) < (totalPages ?: 0)
