/*
 * Maps a JSON:API "entitlementsSummary" resource: a state string plus product and package lists,
 * each null when absent.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "entitlementsSummary".
 */
@Type("entitlementsSummary")
class SUserEntitlementsSummary {
    @Id
    var id: String? = null
    var state: String? = null
    var products: List<String>? = null
    var packages: List<String>? = null
}
