/*
 * Maps a JSON:API "user" resource onto this class. Every attribute is nullable, so any attribute
 * the response omits stays null.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "user".
 */
@Type("user")
class SUser {
    @Id
    var id: String? = null
    var username: String? = null
    var selectedProfileId: String? = null
    var products: List<String>? = null
    var currentLocationTerritory: String? = null
    var currentLocationSovereignTerritory: String? = null
    var verifiedHomeTerritory: String? = null
    /**
     * Null rather than false when the response omits the flag.
     */
    var currentlyLocatedInEU: Boolean? = null
    var languages: List<String>? = null
    var clientTranslationLanguageTags: List<String>? = null
}
