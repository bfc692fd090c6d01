package com.veltavo.luna.templateengine

import android.os.Parcelable
import com.veltavo.luna.data.models.Link
import kotlinx.parcelize.Parcelize

/**
 * Parcelable context of a clicked link: its id, alias, title and the route it opens.
 */
@Parcelize
data class LinkItemContext(
    val id: String?,
    val alias: String?,
    val title: String?,
    val route: String?
) : Parcelable {
    companion object {
        fun mapLinkToContext(link: Link): LinkItemContext =
            LinkItemContext(link.id, link.alias, link.title, link.firstContentUrl)
    }
}
