package com.veltavo.tve.domain.model

import androidx.annotation.LayoutRes
import com.veltavo.ahcgo.R

/**
 * One row of a links menu (account and about screens): a link to a page, a named web link, an
 * entry with an icon, or a display-only text.
 */
sealed class LinkItem {
    abstract val title: String?

    /** The layout of the row; every kind of link is shown as the standard card. */
    @get:LayoutRes
    open val layoutId: Int get() = R.layout.link_button_card
}

/**
 * A link to an internal page path.
 */
data class LinkContentItem(
    val path: String,
    override val title: String,
    val alias: String?,
) : LinkItem() {
    @get:JvmName("url")
    val url: String get() = path

    fun getUrl(): String = path
}

/**
 * A link to an external web address, named by its alias.
 */
data class NamedContentItem(
    val url: String,
    override val title: String,
    val alias: String?,
) : LinkItem() {
    val pageAlias: String get() = alias.orEmpty()
}

/**
 * An entry shown with an icon; its label is the type's string resource.
 */
data class LinkItemWithIcon(val type: LinkItemType) : LinkItem() {
    override val title: String? get() = null
    val linkType: LinkItemType get() = type
    val icon: LinkItemType get() = type
}

/**
 * A text row that is only shown, never clicked (such as the app version).
 */
data class DisplayLinkItem(override val title: String) : LinkItem()
