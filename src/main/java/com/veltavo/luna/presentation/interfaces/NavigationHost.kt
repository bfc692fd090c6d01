package com.veltavo.luna.presentation.interfaces

import com.veltavo.luna.features.navigation.NavigationController
import com.veltavo.luna.templateengine.PageLoadRequest

/**
 * An activity that hosts the main tab navigation: it loads pages into the current tab and can
 * reset the navigation to its root.
 */
interface NavigationHost {
    fun clearNavigation()
    fun loadPage(pageLoadRequest: PageLoadRequest)
    fun getNavigationController(): NavigationController
}
