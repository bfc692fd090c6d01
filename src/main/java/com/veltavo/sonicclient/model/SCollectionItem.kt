package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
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
    @Relationship("taxonomyNode")
    var taxonomyNode: STaxonomy? = null
    @Relationship("article")
    var article: SArticle? = null
}
