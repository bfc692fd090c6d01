/*
 * Converts a client-side collection item into a serializable model and answers questions about
 * which single entity the item stands for. Items are built through the companion factory, which
 * maps each nested client model to its local counterpart. resolveItemType picks one entity by a
 * fixed priority, and getName, getSlug, getImageUrl and getUrl then read fields of that entity
 * only. contentHash is computed once at construction, so later changes to the var fields do not
 * update it.
 */
package com.veltavo.luna.data.models

import com.veltavo.luna.utils.isNotNullOrBlank
import com.veltavo.sonicclient.model.SCollectionItem
import java.io.Serializable

/**
 * contentHash is declared in the body, so it is excluded from the data-class equals, hashCode and
 * toString; copy() runs the constructor again and recomputes it.
 */
data class CollectionItem constructor(
    val id: String?,
    val parentCollectionId: String?,
    var publishStart: String?,
    var publishEnd: String?,
    var title: String?,
    var description: String?,
    var video: Video?,
    var link: com.veltavo.luna.data.models.Link?,
    var taxonomyNode: TaxonomyNode?,
    var image: Image?,
    var show: Show?,
    var channel: Channel?,
    var collection: Collection2?,
    var article: Article?,
    var images : List<Image> = emptyList(),
    var meta: Map<String, Any?>?,
    var secondaryTitle: String?,
    var links: Map<String, Any?>?
): Serializable {

    // Hash of the resolved item's id, or 0 when it has none.
    val contentHash: Long = (getName()?.hashCode() ?: 0).toLong()

    /**
     * Video and show count only with a non-blank id, while the other entities count when merely
     * non-null. The first match wins, so an item whose show id is "x" and which also has a link
     * resolves to NoneState. An item matching nothing gets ResolvedState.
     */
    fun resolveItemType(): ParcelableState {
        val collectionVideo = this.video?.id.isNotNullOrBlank()
        val collectionShow = this.show?.id.isNotNullOrBlank()

        return when {
            collectionVideo -> ParcelableState.EmptyState
            collectionShow -> ParcelableState.NoneState
            this.link != null -> ParcelableState.LoadingState
            this.channel != null -> ParcelableState.ErrorState
            this.article != null -> ParcelableState.DefaultState
            this.collection != null -> ParcelableState.ReadyState
            this.taxonomyNode != null -> ParcelableState.SkippedState
            this.image != null -> ParcelableState.PendingState
            else -> ParcelableState.ResolvedState
        }
    }

    companion object Factory {
        /**
         * Video and taxonomy are converted only when present, the other nested models are passed
         * straight to their converters, and links keeps only the inner links map.
         */
        fun fromCollectionItem(
            sCollectionItem: com.veltavo.sonicclient.model.SCollectionItem,
            parentCollectionId: String? = null
        ) = CollectionItem(
            id = sCollectionItem.id,
            parentCollectionId = parentCollectionId,
            publishStart = sCollectionItem.publishStart,
            publishEnd = sCollectionItem.publishEnd,
            title = sCollectionItem.title,
            description = sCollectionItem.description,
            video = sCollectionItem.video?.let { Video.fromSonicVideo(it) },
            link = com.veltavo.luna.data.models.Link.fromLink(sCollectionItem.link),
            taxonomyNode = sCollectionItem.taxonomy?.let { TaxonomyNode.fromTaxonomy(it) },
            image = Image.fromSImage(sCollectionItem.image),
            show = Show.fromSonicShow(sCollectionItem.show),
            channel = Channel.fromSChannel(sCollectionItem.channel),
            collection = Collection2.fromCollection(sCollectionItem.collection),
            article = Article.fromArticle(sCollectionItem.article),
            images = Image.fromSImages(sCollectionItem.images),
            meta = sCollectionItem.meta,
            secondaryTitle = sCollectionItem.secondaryTitle,
            links = sCollectionItem.links?.links
        )

        /**
         * A null list yields an empty list, and every item shares the same parentCollectionId.
         */
        fun fromCollectionItems(sCollectionItems: List<SCollectionItem>?, parentCollectionId: String?): List<CollectionItem> =
            sCollectionItems.orEmpty().map { fromCollectionItem(it, parentCollectionId) }
    }

    /**
     * Only an item resolved as a show yields a slug, taken from its alternateId.
     */
    fun getShowSlug(): String? =
        when (resolveItemType()) {
            is ParcelableState.NoneState -> this.show?.alternateId
            else -> null
        }

    /**
     * Returns an empty string for any other type, or when the chosen entity or its description is
     * null.
     */
    fun getSlug(): String {
        return when (resolveItemType()) {
            is ParcelableState.NoneState -> this.show?.description.orEmpty()
            is ParcelableState.EmptyState -> this.video?.description.orEmpty()
            is ParcelableState.PendingState -> this.image?.description.orEmpty()
            else -> ""
        }
    }

    /**
     * This runs during construction through contentHash, so ResolvedState, or a chosen entity
     * without an id, leads to a contentHash of 0.
     */
    fun getName(): String? {
        // Id of the entity selected by resolveItemType().
        return when (resolveItemType()) {
            is ParcelableState.EmptyState -> this.video?.id
            is ParcelableState.NoneState -> this.show?.id
            is ParcelableState.ReadyState -> this.collection?.id
            is ParcelableState.LoadingState -> this.link?.id
            is ParcelableState.ErrorState -> this.channel?.id
            is ParcelableState.DefaultState -> this.article?.id
            is ParcelableState.PendingState -> this.image?.id
            is ParcelableState.SkippedState -> this.taxonomyNode?.id
            else -> null
        }
    }

    /**
     * For videos only the first image of kind "default" is used, while other types take their
     * first image. Collections, articles and unmatched items give an empty string.
     */
    fun getImageUrl() = when (resolveItemType()) {
        is ParcelableState.NoneState -> show?.images?.firstOrNull()?.src
        is ParcelableState.EmptyState -> video?.images?.firstOrNull { it.kind == "default" }?.src
        is ParcelableState.ErrorState -> channel?.images?.firstOrNull()?.src
        is ParcelableState.SkippedState -> taxonomyNode?.images?.firstOrNull()?.src
        is ParcelableState.LoadingState -> link?.images?.firstOrNull()?.src
        is ParcelableState.PendingState -> image?.src
        else -> null
    }.orEmpty()

    /**
     * Returns the chosen entity's name, or an empty string when the item matches nothing or the
     * name is null.
     */
    fun getUrl(): String {
        return when (resolveItemType()) {
            is ParcelableState.NoneState -> this.show?.name
            is ParcelableState.EmptyState -> this.video?.name
            is ParcelableState.ReadyState -> this.collection?.name
            is ParcelableState.LoadingState -> this.link?.name
            is ParcelableState.ErrorState -> this.channel?.name
            is ParcelableState.DefaultState -> this.article?.name
            is ParcelableState.PendingState -> this.image?.name
            is ParcelableState.SkippedState -> this.taxonomyNode?.name
            else -> null
        }.orEmpty()
    }


}
