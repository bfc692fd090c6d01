package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "contentRestrictionLevel": a parental-control level, ordered by its rank.
 */
@Type("contentRestrictionLevel")
class SContentRestrictionLevel {
    @Id
    var id: String? = null
    var name: String? = null
    var rank: Int? = null
}
