package com.veltavo.tve.eventmanager.componenteventtriggers

import com.veltavo.tve.ui.components.models.HeroContentItemModel
import com.veltavo.tve.ui.components.models.HeroModel
import com.veltavo.tve.ui.components.models.HeroNetworkHubModel
import com.veltavo.tve.ui.components.models.ListLinkModel
import com.veltavo.tve.ui.components.models.ListShowModel
import com.veltavo.tve.ui.components.models.ListVideoModel

/**
 * Listens to impression events
 */
interface ImpressionEventTrigger {
    /**
     * Triggered on list show impression
     *
     * @param showModel contains show information found [ListShowModel]
     * @param isHorizontalRail if index is horizontal in rail, used to determine click targetURN structure
     */
    fun triggerListShowImpression(showModel: ListShowModel, isHorizontalRail: Boolean)

    /**
     * Triggered on hero network hub impression
     *
     * @param heroModel contains network hub information found in [HeroNetworkHubModel]
     */
    fun triggerHeroImpression(heroModel: HeroNetworkHubModel)

    /**
     * Triggered on list video impression
     *
     * @param videoModel contains video info found in [ListVideoModel]
     * @param isHorizontalRail Default true, if index is horizontal in rail, used to determine click targetURN structure
     */
    fun triggerListVideoImpression(videoModel: ListVideoModel, isHorizontalRail: Boolean = true)

    /**
     * Triggered on list playlist impression
     *
     * @param linkModel contains link info found in [ListLinkModel]
     * @param isFromNetworkHub Enables to identify if the impression is from a hub or not
     */
    fun triggerListPlayListImpression(linkModel: ListLinkModel, isFromNetworkHub: Boolean = false)

    /**
     * Triggered on hero image impression
     *
     * @param heroContentModel contains hero image related info found in [HeroContentItemModel]
     */
    fun triggerHeroContentImpression(heroContentModel: HeroContentItemModel)

    /**
     * Triggered on hero item impression
     *
     * @param heroModel contains hero item [HeroModel]
     * @param position the container index in view pager being impressed
     */
    fun triggerHeroItemImpression(heroModel: HeroModel, position: Int)

    /**
     * Triggered on link impression
     *
     * @param linkModel contains link info found in [ListLinkModel]
     */
    fun triggerLinkImpression(linkModel: ListLinkModel)
}
