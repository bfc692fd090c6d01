/*
 * A nav bar entry backed by a remote page URL. It shows the toolbar by default and stays enabled
 * until markEnabled changes that.
 */
package com.veltavo.luna.domain.models

data class RemoteNavBarItem(
    override val alias: String,
    override val title: String,
    override val name: String,
    val image: String,
    val destinationPageUrl: String,
    override val showToolbar: Boolean = true,
    var forceRefreshOnLoginChange: Boolean = false
) : NavBarItem(alias, title, name, showToolbar) {
    var enabled: Boolean = true
        private set

    fun markEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun pageAlias(): String = alias
}
