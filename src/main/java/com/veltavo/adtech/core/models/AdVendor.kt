/*
 * Ad vendors, each carrying the lowercase string name used for it.
 */
package com.veltavo.adtech.core.models

enum class AdVendor(val value: String) {
    INNOVID("innovid"),
    BRANELIO("branelio");
}
