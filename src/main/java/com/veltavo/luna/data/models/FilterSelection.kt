package com.veltavo.luna.data.models

/**
 * A filter chosen on a page: the filter query parameters and their selected values, applied to a
 * component's collection when the selection is clicked.
 */
data class FilterSelection(val filterValues: Map<String, String>)
