/*
 * Maps vendors to their string values in list order; an empty list stays empty.
 */
package com.veltavo.adtech.core.models

fun List<AdVendor>.toNames() : List<String> {
    return this.map { vendor -> vendor.value }
}
