/*
 * Holds a "collectionItem", one entry of a collection. It wraps the content it shows through
 * separate relationship fields: video, show, channel, link, image, nested collection, taxonomy
 * node, images or article. Scheduling strings and JSON:API meta and links are also kept.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Links
import com.github.jasminb.jsonapi.annotations.Meta
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "collectionItem".
 */
@Type("collectionItem")
class SCollectionItem {
    @Id
    var id: String? = null
    var title: String? = null
    var description: String? = null
    @Relationship("video")
    var video: SVideo? = null
    @Relationship("show")
    var show: SShow? = null
    @Relationship("channel")
    var channel: SChannel? = null
    @Relationship("link")
    var link: SLink? = null
    @Relationship("image")
    var image: SImage? = null
    @Relationship("collection")
    var collection: SCollection? = null
    var publishStart: String? = null
    var publishEnd: String? = null
    var secondaryTitle: String? = null
    /**
     * Receives the resource's JSON:API meta object as an untyped map.
     */
    @Meta
    var meta: Map<String, Any?>? = null
    /**
     * Receives the resource's JSON:API links object. The class name is fully qualified because the
     * short name Links is already taken by the imported annotation.
     */
    @Links
    var links: com.github.jasminb.jsonapi.Links? = null
    /**
     * The property is named taxonomy but binds to the "taxonomyNode" relationship key.
     */
    @Relationship("taxonomyNode")
    var taxonomy: STaxonomy? = null
    @Relationship("images")
    var images: List<SImage>? = null
    @Relationship("article")
    var article: SArticle? = null
}
