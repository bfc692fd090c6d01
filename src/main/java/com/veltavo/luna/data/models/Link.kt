/*
 * Converts a client-side SLink into the app's Link model and turns polymorphic linked content into
 * the matching ChannelModel type. fromLink copies the plain fields and converts images through
 * Image.fromSImages. It maps each route to a NavigationTarget and hands linked content to
 * fromPolymorph. fromPolymorph picks a converter by runtime type, and an SLink found there goes
 * back through fromLink, so nested links are converted as deeply as the source data nests them.
 */
package com.veltavo.luna.data.models

import com.veltavo.sonicclient.model.SChannel
import com.veltavo.sonicclient.model.SGenre
import com.veltavo.sonicclient.model.SLink
import com.veltavo.sonicclient.model.SPage
import com.veltavo.sonicclient.model.SPolymorph
import com.veltavo.sonicclient.model.SShow
import com.veltavo.sonicclient.model.STaxonomy
import com.veltavo.sonicclient.model.SVideo
import java.io.Serializable

data class Link(
    val id: String?,
    val name: String?,
    val alias: String?,
    val description: String?,
    val state: String?,
    val href: String?,
    val title: String?,
    val kind: String?,
    val isFavorite: Boolean?,
    val images: List<Image>,
    val meta: Map<String, Any>?,
    val linkedContent: ChannelModel?,
    val linkedContentRoutes: List<NavigationTarget>
): ChannelModel, Serializable{
    /**
     * Custom getter, so the value is recomputed from linkedContentRoutes on every access rather
     * than stored.
     */
    val firstContentUrl: String?
        get() {
            // Only a Valid route in the first position counts; if the first route is any other
            // target, this is null even when a later route is valid.
            return (linkedContentRoutes.firstOrNull() as? NavigationTarget.Valid)?.url
        }

    companion object {
        /**
         * Null input gives null, and absent routes become an empty list, so linkedContentRoutes is
         * never null on a built Link.
         */
        fun fromLink(sLink: SLink?): Link? {
            if (sLink == null) return null
            return Link(
                sLink.id,
                sLink.name,
                sLink.alias,
                sLink.description,
                sLink.state,
                sLink.href,
                sLink.title,
                sLink.kind,
                sLink.isFavorite,
                Image.fromSImages(sLink.images),
                sLink.meta,
                fromPolymorph(sLink.linkedContent),
                sLink.linkedContentRoutes?.map { NavigationTarget.fromRoute(it) } ?: listOf()
            )
        }

        /**
         * A null polymorph, or any runtime type not listed below, yields null instead of throwing.
         */
        fun fromPolymorph(polymorph: SPolymorph?): ChannelModel? {
            return when (polymorph) {
                is SVideo -> Video.fromSonicVideo(polymorph)
                is SChannel -> Channel.fromSChannel(polymorph)
                is SShow -> Show.fromSonicShow(polymorph)
                is SLink -> fromLink(polymorph)
                is SGenre -> Genre.fromSGenre(polymorph)
                is STaxonomy -> TaxonomyNode.fromTaxonomy(polymorph)
                is SPage -> Page.fromPage(polymorph)
                else -> null
            }
        }
    }
}
