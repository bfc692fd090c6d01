/*
 * Converts a client-library SCollection into a serializable app model, mapping each nested client
 * object through the matching model's factory. fromCollection is the entry point: it takes the
 * route from resolveHref and recurses on the selector, so nested selectors become a chain of
 * Collection2 objects ending at a null selector.
 */
package com.veltavo.luna.data.models

import com.veltavo.luna.utils.isNotNullOrEmpty
import com.veltavo.sonicclient.model.SCollection
import com.veltavo.sonicclient.model.SLink
import java.io.Serializable

/**
 * fromCollection passes values by position in this constructor order, so reordering the properties
 * would put values into the wrong fields. selector is a var that may hold another Collection2.
 */
data class Collection2 (
    val id: String?,
    val name: String?,
    val title: String?,
    val state: String?,
    val description: String?,
    val alias: String?,
    val async: Boolean?,
    val items: List<CollectionItem>,
    val kind: String?,
    val pageMetadataDescription: String?,
    val listCollection: Boolean?,
    val component: ComponentModel?,
    val link: Link?,
    val linkedContentRoute: String,
    val pagination: ItemMetadata,
    val collectionRecommendations: PricePlan?,
    var selector: Collection2?,
    val cmpBrandLogoCTV: Image?,
    val cmpBrandLogoMobile: Image?
): Serializable {

    /**
     * Lists every property in constructor order under the label Collection; a non-null selector is
     * printed through its own toString, so nesting shows recursively.
     */
    override fun toString(): String =
        "Collection(id=$id, name=$name, title=$title, state=$state, description=$description" +
            ", alias=$alias, async=$async, items=$items, kind=$kind, pageMetadataDescription=" +
            "$pageMetadataDescription, listCollection=$listCollection, component=$component, link=$link" +
            ", linkedContentRoute=$linkedContentRoute, pagination=$pagination, collectionRecommendations=" +
            "$collectionRecommendations, selector=$selector, cmpBrandLogoCTV=$cmpBrandLogoCTV" +
            ", cmpBrandLogoMobile=$cmpBrandLogoMobile)"

    companion object {
        /**
         * Returns null for a null input, which is also what ends the recursive selector call.
         */
        fun fromCollection(sCollection: SCollection?): Collection2? = sCollection?.let {
            // Items receive the parent collection id along with the raw items, and
            // linkedContentRoute comes from the same link that Link.fromLink converts.
            Collection2(
                sCollection.id,
                sCollection.name,
                sCollection.title,
                sCollection.state,
                sCollection.description,
                sCollection.alias,
                sCollection.async,
                CollectionItem.fromCollectionItems(sCollection.items, sCollection.id),
                sCollection.kind,
                sCollection.pageMetadataDescription,
                sCollection.listCollection,
                ComponentModel.fromComponent(sCollection.component),
                Link.fromLink(sCollection.link),
                resolveHref(sCollection.link),
                ItemMetadata.from(sCollection.pagination),
                PricePlan.from(sCollection.recommendations),
                fromCollection(sCollection.selector),
                Image.fromSImage(sCollection.cmpBrandLogoCTV),
                Image.fromSImage(sCollection.cmpBrandLogoMobile)
            )
        }

        /**
         * Resolves the linked content route of a collection from its link, always returning a value.
         * Here are the steps taken:
         *
         * 1. Use SLink.href if it is not null or empty.
         * 2. Otherwise use the url of the first entry of SLink.linkedContentRoutes.
         * 3. If all above fail, return an empty string.
         *
         * @param link SLink This is typically retrieved from SCollection.link
         */
        fun resolveHref(link: SLink?): String {
            // An empty href becomes null through takeIf and falls through: href "" with routes
            // [url "/a"] gives "/a", while an empty route list or a null url gives "".
            return link?.href?.let { it.takeIf { it.isNotNullOrEmpty() } }
                ?: link?.linkedContentRoutes?.firstOrNull()?.url
                ?: ""
        }
    }

}
