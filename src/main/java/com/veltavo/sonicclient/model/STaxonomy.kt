/*
 * Holds a "taxonomyNode" resource, a named node with a free-form kind string, images and routes.
 * Shows and channels reference it in several lists, and as an SPolymorph it can be a link's linked
 * content.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "taxonomyNode".
 */
@Type("taxonomyNode")
class STaxonomy : SPolymorph {
    @Id
    var id: String? = null
    var name: String? = null
    var alternateId: String? = null
    var description: String? = null
    var kind: String? = null
    /**
     * Pins the JSON key to "isFavorite", independent of the accessor name of the "is"-prefixed
     * property.
     */
    @field:JsonProperty("isFavorite")
    var isFavorite: Boolean? = null
    @Relationship("images")
    var images: List<SImage>? = null
    @Relationship("routes")
    var routes: List<SRoute>? = null
}
