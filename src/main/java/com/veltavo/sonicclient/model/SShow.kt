/*
 * Holds a "show" resource. It carries descriptive attributes, ids, counts and season numbers. Its
 * relationships cover images, the primary channel, genres, packages, the active video, routes,
 * ratings and several lists of taxonomy nodes. As an SPolymorph, it can be a link's linked
 * content.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "show".
 */
@Type("show")
class SShow : SPolymorph {
    @Id
    var id: String? = null
    var name: String? = null
    var alternateId: String? = null
    var analyticsId: String? = null
    var universalId: String? = null
    var description: String? = null
    var longDescription: String? = null
    /**
     * Non-null with a default of false, so a missing key reads as false rather than unknown,
     * unlike the nullable isFavorite.
     */
    @field:JsonProperty("isWebExclusive")
    var isWebExclusive: Boolean = false
    @field:JsonProperty("isFavorite")
    var isFavorite: Boolean? = null
    /**
     * Also non-null and false when the key is absent.
     */
    var hasNewEpisodes: Boolean = false
    var seasonNumbers: List<Int>? = null
    var videoCount: Int? = null
    var episodeCount: Int? = null
    /**
     * Ratings and descriptors appear twice: here as attributes, and below under the "ratings" and
     * "ratingDescriptors" relationships. The two pairs are filled independently.
     */
    var contentRatings: List<SRating>? = null
    var contentDescriptors: List<SRatingDescriptor>? = null
    @Relationship("images")
    var images: List<SImage>? = null
    @Relationship("primaryChannel")
    var primaryChannel: SChannel? = null
    @Relationship("genres")
    var genres: List<SGenre>? = null
    @Relationship("tags")
    var tags: List<STaxonomy>? = null
    @Relationship("contentPackages")
    var contentPackages: List<SPackage>? = null
    @Relationship("activeVideo")
    var activeVideo: SVideo? = null
    @Relationship("routes")
    var routes: List<SRoute>? = null
    /**
     * Badges, genresTaxonomy, assetQuality, channelTags and availabilityMessaging are all taxonomy
     * nodes, told apart only by their relationship key.
     */
    @Relationship("badges")
    var badges: List<STaxonomy>? = null
    @Relationship("genresTaxonomy")
    var genresTaxonomy: List<STaxonomy>? = null
    @Relationship("assetQuality")
    var assetQuality: List<STaxonomy>? = null
    @Relationship("channelTags")
    var channelTags: List<STaxonomy>? = null
    @Relationship("availabilityMessaging")
    var availabilityMessaging: List<STaxonomy>? = null
    @Relationship("ratings")
    var ratings: List<SRating>? = null
    @Relationship("ratingDescriptors")
    var ratingDescriptors: List<SRatingDescriptor>? = null
}
