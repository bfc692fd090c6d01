/*
 * Defines the closed set of click contexts the page requesters attach to a page load request. Each
 * one is Parcelable so it can be written to a Parcel. Five variants wrap a context object, and
 * three objects carry no data.
 */
package com.veltavo.luna.templateengine

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class ItemClick : Parcelable {

    @Parcelize
    data class VideoItemClick(
        val videoItemContext: VideoItemContext
    ) : ItemClick()

    @Parcelize
    data class ShowItemClick(
        val showItemClick: ShowItemContext
    ) : ItemClick()

    @Parcelize
    data class TaxonomyItemClick(
        val taxonomyItemContext: TaxonomyItemContext
    ) : ItemClick()

    @Parcelize
    data class LinkItemClick(val linkItemContext: LinkItemContext) : ItemClick()

    @Parcelize
    data class NavBarItemClick(val navBarItemContext: NavBarItemContext) : ItemClick()

    /**
     * The three empty variants are singletons, so every use of one of them refers to the same
     * instance.
     */
    @Parcelize
    object EmptyItemClick : ItemClick()

    @Parcelize
    object EmptyAction : ItemClick()

    @Parcelize
    object EmptyNavigation : ItemClick()
}
