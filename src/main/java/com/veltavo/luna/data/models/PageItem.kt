package com.veltavo.luna.data.models

import com.veltavo.sonicclient.model.SPageItem
import java.io.Serializable

/**
 * A pageItem is used in Sonic pages for positioning various content types.
 * These items generally have a title, image, and related link.
 * Any of these items may be null, which should result in a similar client-side null of the type
 * that would be rendered.
 */
data class PageItem(
    val id: String?,
    val title: String?,
    val description: String?,
    val region: String?,
    val callToAction: String?,
    val collection: Collection2?,
    val link: Link?,
    val image: Image?,
    val channel: Channel?,
    val video: Video?,
    val show: Show?,
    val hints: List<String>
) : Serializable {
    companion object {
        /**
         * Nested values go through their own converters; missing hints become an empty list, so
         * hints is never null.
         */
        fun fromSPageItem(sItem: SPageItem): PageItem {
            return PageItem(
                sItem.id,
                sItem.title,
                sItem.description,
                sItem.region,
                sItem.callToAction,
                Collection2.fromCollection(sItem.collection),
                Link.fromLink(sItem.link),
                Image.fromSImage(sItem.image),
                Channel.fromSChannel(sItem.channel),
                sItem.video?.let { Video.fromSonicVideo(it) },
                Show.fromSonicShow(sItem.show),
                sItem.hints ?: listOf()
            )
        }

        /**
         * Keeps the input order and size; an empty input gives an empty list.
         */
        fun fromPageItems(sPageItems: List<SPageItem>) : List<PageItem> {
            return sPageItems.map { PageItem.fromSPageItem(it) }
        }
    }

}
