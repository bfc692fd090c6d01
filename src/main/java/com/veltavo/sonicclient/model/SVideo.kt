/*
 * Maps a JSON:API "video" resource. Plain attributes fill the nullable fields. Each @Relationship
 * field is filled from the resource linked under the given key, which can differ from the property
 * name. Scalar attributes and related resources of the same type can sit side by side, as with the
 * ratings.
 */
package com.veltavo.sonicclient.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type
import java.util.Date

/**
 * Sonic resource "video".
 */
@Type("video")
class SVideo : SPolymorph {
    @Id
    var id: String? = null
    var name: String? = null
    var alternateId: String? = null
    var description: String? = null
    var longDescription: String? = null
    var secondaryTitle: String? = null
    var videoType: String? = null
    var broadcastType: String? = null
    var materialType: String? = null
    var airDate: Date? = null
    var publishStart: Date? = null
    var publishEnd: Date? = null
    var earliestPlayableStart: Date? = null
    var scheduleStart: Date? = null
    var scheduleEnd: Date? = null
    var seasonNumber: Int? = null
    var episodeNumber: Int? = null
    var videoDuration: Int? = null
    var videoResolution: Int? = null
    var minimumAge: Int? = null
    @field:JsonProperty("isFavorite")
    var isFavorite: Boolean? = null
    /**
     * Non-null with a false default, so a response without the key leaves the video not new,
     * unlike the nullable isFavorite.
     */
    @field:JsonProperty("isNew")
    var isNew: Boolean = false
    @field:JsonProperty("isNextEpisode")
    var isNextEpisode: Boolean = false
    /**
     * Falls back to false when the attribute is absent, as clearkeyEnabled does.
     */
    var drmEnabled: Boolean = false
    var clearkeyEnabled: Boolean = false
    var playbackAllowed: Boolean? = null
    var identifiers: SIdentifiers? = null
    var viewingHistory: SViewingHistory? = null
    var customAttributes: Map<String, String>? = null
    var packages: List<String>? = null
    var availabilityWindows: List<SAvailabilityWindow>? = null
    /**
     * Same types as the ratings and ratingDescriptors relationships, but read from the resource's
     * own attributes, not from linked resources.
     */
    var contentDescriptors: List<SRatingDescriptor>? = null
    var contentRatings: List<SRating>? = null
    @Relationship("show")
    var show: SShow? = null
    /**
     * The relationship key is "primaryChannel" but the property is channel, so renaming either one
     * breaks the mapping.
     */
    @Relationship("primaryChannel")
    var channel: SChannel? = null
    @Relationship("images")
    var images: List<SImage>? = null
    @Relationship("contentPackages")
    var contentPackages: List<SPackage>? = null
    @Relationship("routes")
    var routes: List<SRoute>? = null
    @Relationship("ratings")
    var ratings: List<SRating>? = null
    @Relationship("ratingDescriptors")
    var ratingDescriptors: List<SRatingDescriptor>? = null
    /**
     * Self-referencing: the parent is another video resource.
     */
    @Relationship("parentVideo")
    var parentVideo: SVideo? = null
    @Relationship("badges")
    var badges: List<STaxonomy>? = null
    @Relationship("sports")
    var sports: List<STaxonomy>? = null
    @Relationship("magazines")
    var magazines: List<STaxonomy>? = null
    @Relationship("competitions")
    var competitions: List<STaxonomy>? = null
    @Relationship("events")
    var events: List<STaxonomy>? = null
    @Relationship("teams")
    var teams: List<STaxonomy>? = null
    @Relationship("legs")
    var legs: List<STaxonomy>? = null
    @Relationship("genresTaxonomy")
    var genresTaxonomy: List<STaxonomy>? = null
    @Relationship("assetQuality")
    var assetQuality: List<STaxonomy>? = null
    @Relationship("medalTypeLabel")
    var medalTypeLabel: List<STaxonomy>? = null
    @Relationship("olympicsSports")
    var olympicsSports: List<STaxonomy>? = null
    @Relationship("categories")
    var categories: List<STaxonomy>? = null
}
