/*
 * Holds a "genre" resource. As an SPolymorph, it can be a link's linked content.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "genre".
 */
@Type("genre")
class SGenre : SPolymorph {
    @Id
    var id: String? = null
    var name: String? = null
}
