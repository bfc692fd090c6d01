/*
 * Holds a "page" resource. It carries page texts and metadata, a publish date, hints, a layout
 * component, logos, a background image and the page items that make up its content. All of these
 * except the plain attributes are resolved from the document's relationships.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type
import java.util.Date

/**
 * Sonic resource "page".
 */
@Type("page")
class SPage : SPolymorph {
    @Id
    var id: String? = null
    var alias: String? = null
    var name: String? = null
    var title: String? = null
    var description: String? = null
    var state: String? = null
    /**
     * The JSON mapper parses this into a java.util.Date.
     */
    var published: Date? = null
    var hints: List<String>? = null
    var pageMetadataAuthor: String? = null
    var pageMetadataDescription: String? = null
    var pageMetadataKeywords: String? = null
    @Relationship("cmpBrandLogoCTV")
    var cmpBrandLogoCTV: SImage? = null
    @Relationship("cmpBrandLogoMobile")
    var cmpBrandLogoMobile: SImage? = null
    @Relationship("component")
    var component: SComponent? = null
    @Relationship("items")
    var items: List<SPageItem>? = null
    @Relationship("backgroundImage")
    var backgroundImage: SImage? = null
    /**
     * The property is named data but binds to the "routes" relationship, the routes of this page.
     */
    @Relationship("routes")
    var data: List<SRoute>? = null
}
