/*
 * Supplies the main navigation bar with two fixed entries, search then account, with labels read
 * from the given context's string resources. Each entry pairs an icon with the fragment class it
 * opens, and only the account entry shows the toolbar.
 */
package com.veltavo.tve.presentation.providers

import android.content.Context
import com.veltavo.ahcgo.R
import com.veltavo.luna.features.MainNavigationFeature
import com.veltavo.tve.presentation.fragments.AccountFragment
import com.veltavo.tve.presentation.fragments.SearchFragment

class DefaultNavItemsProvider : NavItemsProvider {
    /**
     * Builds a new list on each call. The second and third labels of each item reuse the same
     * title string.
     */
    override fun getNavItems(context: Context): List<MainNavigationFeature.NavBarItem> =
        listOf(
            MainNavigationFeature.NavBarItem(
                context.getString(R.string.search_nav_item),
                context.getString(R.string.search_title),
                context.getString(R.string.search_title),
                R.drawable.ic_nav_search,
                SearchFragment::class.java,
                showToolbar = false,
            ),
            MainNavigationFeature.NavBarItem(
                context.getString(R.string.account_nav_item),
                context.getString(R.string.account_title),
                context.getString(R.string.account_title),
                R.drawable.ic_profile,
                AccountFragment::class.java,
                showToolbar = true,
            ),
        )
}
