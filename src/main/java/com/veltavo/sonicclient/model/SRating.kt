package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "contentRating".
 */
@Type("contentRating")
class SRating {
    @Id
    var id: String? = null
    var code: String? = null
    var system: String? = null
    var name: String? = null
    var description: String? = null
    @Relationship("images")
    var images: List<SImage>? = null
}
