package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "product": what a package is sold as, with its price plans.
 */
@Type("product")
class SProduct {
    @Id
    var id: String? = null
    var alias: String? = null
    var name: String? = null
    var description: List<SBodyRichText>? = null

    @Relationship("pricePlans")
    var pricePlans: List<SPricePlan>? = null
}
