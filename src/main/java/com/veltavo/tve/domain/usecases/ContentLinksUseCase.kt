/*
 * Turns the link collection observed under an alias into a stream of link items. Each emission is
 * filtered to entries that carry a usable link. Each link then becomes either an external-URL item
 * or an internal-path item, depending on its kind string.
 */
package com.veltavo.tve.domain.usecases

import com.veltavo.luna.data.models.Link
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.utils.isNotNullOrBlank
import com.veltavo.tve.data.repositories.ContentRepository
import com.veltavo.tve.domain.model.LinkContentItem
import com.veltavo.tve.domain.model.LinkItem
import com.veltavo.tve.domain.model.NamedContentItem
import io.reactivex.Flowable

class ContentLinksUseCase(
    private val contentRepository: ContentRepository
) {

    companion object {
        const val DEFAULT_SIZE = 8
    }

    /**
     * Only a link whose kind is exactly "External Link" yields its href, so this getter and
     * getInternalPath never both return non-null for one link.
     */
    private fun getExternalUrl(link: Link): String? {
        return if (link.kind == "External Link") link.href else null
    }

    private fun getInternalPath(link: Link): String? {
        return if (link.kind == "Internal Link") link.meta?.get("path") as? String else null
    }

    /**
     * Re-maps on every repository emission. Entries are kept only when resolveItemType() gives a
     * LoadingState and they carry a non-blank path or URL.
     */
    fun getCollectionLinks(alias: String): Flowable<List<LinkItem>> =
        contentRepository.observeLinkAlias(alias)
            .map { collection ->
                collection.items.asSequence()
                    .filter { it.resolveItemType() is ParcelableState.LoadingState }
                    .map { it.link }
                    .filterNotNull()
                    .filter(::isValidLink)
                    .map { link -> mapLink(link) }
                    .toList()
                    .filterNotNull()
            }

    private fun isValidLink(it: Link) =
        getInternalPath(it).isNotNullOrBlank() || getExternalUrl(it).isNotNullOrBlank()


    /**
     * The external URL is tried first. When both branches return null, the caller's final
     * filterNotNull drops the result.
     */
    private fun mapLink(link: Link) =
        getExternalUrl(link)?.let { NamedContentItem(it, link.title.orEmpty(), link.alias) }
            ?: getInternalPath(link)?.let { LinkContentItem(it, link.title.orEmpty(), link.alias) }
}
