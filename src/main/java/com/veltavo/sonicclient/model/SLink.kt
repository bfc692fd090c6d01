/*
 * Holds a "link" resource that points at other content, either by href or through its
 * linkedContent and linkedContentRoutes relationships.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "link".
 */
@Type("link")
class SLink : SPolymorph {
    @Id
    var id: String? = null
    var alias: String? = null
    var name: String? = null
    var title: String? = null
    var description: String? = null
    var href: String? = null
    var kind: String? = null
    var state: String? = null
    @field:JsonProperty("isFavorite")
    var isFavorite: Boolean? = null
    var meta: Map<String, Any>? = null
    @Relationship("images")
    var images: List<SImage>? = null
    /**
     * Typed as the SPolymorph interface, so the target's JSON:API type picks the class; for
     * example, a "show" target becomes an SShow.
     */
    @Relationship("linkedContent")
    var linkedContent: SPolymorph? = null
    @Relationship("linkedContentRoutes")
    var linkedContentRoutes: List<SRoute>? = null
}
