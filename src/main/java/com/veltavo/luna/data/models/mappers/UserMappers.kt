package com.veltavo.luna.data.models.mappers

import com.veltavo.luna.data.models.ContentState
import com.veltavo.luna.data.models.PartnerAttribute
import com.veltavo.luna.data.models.RestrictionLevel
import com.veltavo.sonicclient.model.SContentRestrictionLevel
import com.veltavo.sonicclient.model.SPartnerAttributes
import com.veltavo.sonicclient.model.SUserEntitlementsSummary

/**
 * One attribute per key of each partner's resource; keys without a value are dropped. Each carries the
 * partner's name and logos read from the resource's own attributes.
 */
object PartnerAttributesMapper : (List<SPartnerAttributes>) -> List<PartnerAttribute> {
    override fun invoke(partnerAttributes: List<SPartnerAttributes>): List<PartnerAttribute> =
        partnerAttributes.flatMap { resource ->
            val byKey = resource.attributes.orEmpty().associate { it.key to it.value }
            resource.attributes.orEmpty().mapNotNull { attribute ->
                val key = attribute.key ?: return@mapNotNull null
                val value = attribute.value ?: return@mapNotNull null
                PartnerAttribute(resource.partner.orEmpty(), key, value, byKey["name"], byKey["imageLight"], byKey["imageDark"])
            }
        }
}

/**
 * "entitled" is Ready, any other state Empty, and a summary without a state Idle.
 */
object EntitlementsMapper : (SUserEntitlementsSummary) -> ContentState {
    override fun invoke(summary: SUserEntitlementsSummary): ContentState = when (summary.state) {
        null -> ContentState.Idle
        "entitled" -> ContentState.Ready
        else -> ContentState.Empty
    }
}

object RestrictionLevelMapper : (SContentRestrictionLevel) -> RestrictionLevel {
    override fun invoke(level: SContentRestrictionLevel): RestrictionLevel =
        RestrictionLevel(level.id.orEmpty(), level.name.orEmpty(), level.rank ?: 0)
}
