/*
 * Holds a "collection" resource: its texts, a layout component, paging state, items and optional
 * recommendations. Items, component, link, logos and selector are relationships resolved from the
 * same document, while pagination is a plain attribute object.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "collection".
 */
@Type("collection")
class SCollection : SPolymorph {
    @Id
    var id: String? = null
    var alias: String? = null
    var name: String? = null
    var title: String? = null
    var description: String? = null
    var kind: String? = null
    var state: String? = null
    var async: Boolean? = null
    var pageMetadataDescription: String? = null
    @Relationship("cmpBrandLogoCTV")
    var cmpBrandLogoCTV: SImage? = null
    @Relationship("cmpBrandLogoMobile")
    var cmpBrandLogoMobile: SImage? = null
    var pagination: SPagination? = null
    var listCollection: Boolean? = null
    @Relationship("component")
    var component: SComponent? = null
    @Relationship("items")
    var items: List<SCollectionItem>? = null
    @Relationship("link")
    var link: SLink? = null
    @Relationship("recommendations")
    var recommendations: List<SVideo>? = null
    /**
     * Refers to another SCollection, so the type is recursive, and a selector may carry its own
     * selector.
     */
    @Relationship("selector")
    var selector: SCollection? = null
}
