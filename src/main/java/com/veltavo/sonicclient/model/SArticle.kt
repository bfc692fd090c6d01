/*
 * Holds an "article" resource for the JSON:API converter. The body rich-text parts come from the
 * attributes, while topImage is resolved from the document's relationship of that name.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "article".
 */
@Type("article")
class SArticle {
    @Id
    var id: String? = null
    var alias: String? = null
    var name: String? = null
    var title: String? = null
    var state: String? = null
    var body: List<SBodyRichText>? = null
    @Relationship("topImage")
    var topImage: SImage? = null
}
