/*
 * Contract for building navigation bar items from a caller's context.
 */
package com.veltavo.tve.presentation.providers

import android.content.Context
import com.veltavo.luna.features.MainNavigationFeature

interface NavItemsProvider {
    fun getNavItems(context: Context): List<MainNavigationFeature.NavBarItem>
}
