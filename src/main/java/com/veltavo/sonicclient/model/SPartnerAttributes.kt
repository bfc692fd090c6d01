/*
 * Holds a "partnerAttributes" resource: key/value pairs for one partner, kept as a list, so a key
 * may appear more than once.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "partnerAttributes".
 */
@Type("partnerAttributes")
class SPartnerAttributes {
    @Id
    var id: String? = null
    var partner: String? = null
    var attributes: List<SPartnerAttribute>? = null
}
