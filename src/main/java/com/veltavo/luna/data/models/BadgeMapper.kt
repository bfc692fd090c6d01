package com.veltavo.luna.data.models

import com.veltavo.sonicclient.model.STaxonomy

/**
 * Maps the taxonomy nodes sonic attaches to content (badges, genres, sports...) to [TaxonomyNode]s.
 */
object BadgeMapper {
    fun map(taxonomies: List<STaxonomy>?): List<TaxonomyNode> =
        taxonomies.orEmpty().map { TaxonomyNode.fromTaxonomy(it) }

    fun toTaxonomyNodes(taxonomies: List<STaxonomy>?): List<TaxonomyNode> = map(taxonomies)
}
