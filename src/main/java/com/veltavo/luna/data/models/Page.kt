/*
 * Converts a client-side SPage into the app's Page model. The route id comes from the caller, and
 * if none is passed it stays null. Null items and hints become empty lists, and each optional
 * image goes through Image.fromSImage. displayMetaData is set by scanning every route's items for
 * a component flagged as a broadcast tile.
 */
package com.veltavo.luna.data.models

import com.veltavo.sonicclient.model.SPage
import java.io.Serializable
import java.util.Date

data class Page(
    val id: String?,
    val routeId: String?,
    val name: String?,
    val title: String?,
    val description: String?,
    val published: Date?,
    val state: String?,
    val alias: String?,
    val component: ComponentModel?,
    val pageMetadataAuthor: String?,
    val pageMetadataKeywords: String?,
    val pageMetadataDescription: String?,
    val items: List<PageItem>,
    val hints: List<String>,
    val backgroundImage: Image? = null,
    val cmpBrandLogoCTV: Image? = null,
    val cmpBrandLogoMobile: Image? = null,
    val displayMetaData: Boolean = false
) : Serializable, ChannelModel {

    companion object {
        /**
         * Null input gives null. The Page constructor call is positional, so arguments must stay
         * in the declared field order.
         */
        fun fromPage(sPage: SPage?, routeId: String? = null): Page? {
            if (sPage == null) return null
            return Page(
                sPage.id,
                routeId,
                sPage.name,
                sPage.title,
                sPage.description,
                sPage.published,
                sPage.state,
                sPage.alias,
                ComponentModel.fromComponent(sPage.component),
                sPage.pageMetadataAuthor,
                sPage.pageMetadataKeywords,
                sPage.pageMetadataDescription,
                PageItem.fromPageItems(sPage.items ?: listOf()),
                sPage.hints ?: listOf(),
                Image.fromSImage(sPage.backgroundImage),
                Image.fromSImage(sPage.cmpBrandLogoCTV),
                Image.fromSImage(sPage.cmpBrandLogoMobile),
                isWithoutBroadcastTile(sPage))
            }

        // True when no route of the page holds an item whose component is flagged as a broadcast tile
        fun isWithoutBroadcastTile(sPage: SPage): Boolean =
            sPage.data?.find {
                // Inner find stops at the first flagged item. A missing attribute or a string
                // other than a case-insensitive "true" counts as not flagged. For example, a route
                // whose second item has isBroadcastTile "TRUE" makes both finds non-null, so the
                // function returns false. Null sPage.data makes it true.
                it.data?.items?.find { sPageItems ->
                    sPageItems.collection?.component?.customAttributes?.get("isBroadcastTile")?.toBoolean() ?: false
                } != null
            } == null
    }
}
