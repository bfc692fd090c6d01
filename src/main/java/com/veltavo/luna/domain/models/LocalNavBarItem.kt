/*
 * A nav bar entry that opens a local class and shows an Int image.
 */
package com.veltavo.luna.domain.models

data class LocalNavBarItem(
    override val alias: String,
    override val title: String,
    override val name: String,
    val image: Int,
    val destination: Class<*>,
    override val showToolbar: Boolean
) : NavBarItem(alias, title, name, showToolbar)
