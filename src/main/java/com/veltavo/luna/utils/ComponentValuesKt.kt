/*
 * Appends each filter's selected option parameter to the filter key, separated by commas, and
 * skips filters with no matching option: key "k" with "a" and "b" gives "k,a,b", and a blank key
 * gives "a,b".
 */
package com.veltavo.luna.utils

import com.veltavo.luna.templateengine.BaseTemplate

internal fun buildValueString(lunaComponent: BaseTemplate): String {
    var v = lunaComponent.filterKey
    lunaComponent.filterItems.forEachIndexed { index, filter ->
        val value = filter.options.find { it.id == lunaComponent.selectedFilterIds[index] }?.parameter
        value?.let {
            v += if (v.isBlank()) it else ",$it"
        }
    }
    return v
}
