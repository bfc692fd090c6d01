/*
 * Describes the app sending events; buildNumber is optional and set through a setter that returns
 * this, so calls can be chained.
 */
package com.veltavo.android.events.payloads

/** The product (app) an event comes from. */
class ProductAttributes(
    val productType: String,
    val network: String,
    val version: String,
    val packageName: String,
) {
    private var buildNumber: String? = null

    fun getBuildNumber(): String? = buildNumber

    fun setBuildNumber(buildNumber: String): ProductAttributes {
        this.buildNumber = buildNumber
        return this
    }
}
