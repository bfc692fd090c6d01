/*
 * Holds a "channel" resource. Scalar attributes and nested attribute objects come straight from
 * the JSON, while the @Relationship fields link to other resources in the same document.
 * Implementing SPolymorph lets a link's linkedContent resolve to a channel.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "channel".
 */
@Type("channel")
class SChannel : SPolymorph {
    @Id
    var id: String? = null
    var name: String? = null
    var alternateId: String? = null
    var channelCode: String? = null
    var description: String? = null
    var hasLiveStream: Boolean? = null
    /**
     * Pins the JSON key to "isFavorite", so the key does not depend on how the "is"-prefixed
     * accessor would be named.
     */
    @field:JsonProperty("isFavorite")
    var isFavorite: Boolean? = null
    var playbackAllowed: Boolean? = null
    var identifiers: SIdentifiers? = null
    var contentRatings: List<SRating>? = null
    var contentDescriptors: List<SRatingDescriptor>? = null
    /**
     * Each relationship field is filled from the document resource referenced under that key, not
     * from the attributes.
     */
    @Relationship("images")
    var images: List<SImage>? = null
    @Relationship("contentPackages")
    var contentPackages: List<SPackage>? = null
    @Relationship("routes")
    var routes: List<SRoute>? = null
    @Relationship("channelTags")
    var channelTags: List<STaxonomy>? = null
}
