/*
 * Holds a "pageItem", one slot of a page with its region, hints and call to action. It wraps a
 * collection, video, show, channel, link or image through separate relationship fields.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "pageItem".
 */
@Type("pageItem")
class SPageItem {
    @Id
    var id: String? = null
    var title: String? = null
    var description: String? = null
    var region: String? = null
    var hints: List<String>? = null
    var callToAction: String? = null
    @Relationship("collection")
    var collection: SCollection? = null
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
}
